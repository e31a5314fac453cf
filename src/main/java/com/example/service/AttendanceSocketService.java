/*
 * Listens on TCP port 6661 and passes whatever a client sends on as an app-internal broadcast.
 * onCreate opens the server socket and starts a single accept thread. That thread handles clients
 * one at a time, reading each to the end of its stream before it accepts the next. The isStarted
 * flag, shared with onDestroy, keeps the accept loop running; onDestroy clears it and closes the
 * sockets so a blocked accept returns.
 */
package com.example.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class AttendanceSocketService extends Service{
	/**
	 * Volatile so the accept thread sees the false written by onDestroy on the main thread.
	 */
	private volatile boolean isStarted = false;
	private  ServerSocket serverSocket = null;
	private  Socket clientSocket = null;
	private  DataInputStream cInputStream = null;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
	public void onCreate() {
		startSocketServer();
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		isStarted = false;
		try {
			if(serverSocket != null) serverSocket.close();
			if(clientSocket != null) clientSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	private void startSocketServer(){ 
		if(!isStarted){ 
			try{ 
				// If binding fails the exception is swallowed and isStarted stays false. The
				// thread below still starts, but its loop exits at once.
				serverSocket = new ServerSocket(6661); 
				isStarted = true; 
			}catch(Exception e){ 
				
			} 
			AcceptThread acceptThread = new AcceptThread(); 
			acceptThread.start(); 
		} 
	}
	class AcceptThread extends Thread{ 
		@Override
		public void run() { 
			while(isStarted){ 
				try{ 
					// Once onDestroy closes the server socket, accept throws; the catch below lets
					// the loop re-check isStarted and end.
					Socket client = serverSocket.accept(); 
					initClientSocket(client); 
				}catch(Exception e){ 
				} 
			} 
			super.run(); 
		} 
	} 
	private void initClientSocket(Socket client){
		boolean isRunnable = true;
		// Releases the previous client's stream and socket before this client takes over the
		// shared fields.
		if(cInputStream!=null){  
            try {  
                cInputStream.close();  
                cInputStream = null;  
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
        }  
		 if(clientSocket!=null){  
             try {  
                 clientSocket.close();  
                 clientSocket = null;  
             } catch (Exception e) {  
             }  
         }  
        clientSocket = client;  
        try{  
            cInputStream = new DataInputStream(clientSocket.getInputStream());  
            // Runs only once because of the break after the broadcast.
            while (isRunnable) {    
                StringBuffer sb1 = new StringBuffer();   
                while(true){   
                    // Blocks until a byte arrives; -1 means the client closed its side, which ends
                    // the message.
                    int ss = cInputStream.read();   
                    if(ss==-1)  
                        break;          
                    // Each byte becomes one char with no charset decoding, so a multi-byte
                    // character arrives as several chars.
                    sb1.append((char)ss);   
                }   
                String resultStr = sb1.toString();  
                Intent intent = new Intent();
                intent.putExtra("str", resultStr);
                intent.setAction("com.jone.receiver");
                // setPackage limits delivery to receivers in this app that listen for the action
                // above and read the "str" extra.
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                break;  
            } 
        }catch(Exception e){  
            e.printStackTrace();  
        }
	}
}
