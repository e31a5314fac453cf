/*
 * Sends blocking HTTP GET or POST requests with the Apache client and returns the response body as
 * one string. Each call creates its own DefaultHttpClient and shuts it down in finally. The body
 * is read only for status 200. Any other status, or a protocol or I/O error, yields "", so callers
 * cannot tell failure from an empty body.
 */
package com.example.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class HttpRequestUtil {
	/**
	 * Get网络请求
	 * @param uri 网络请求地址（包含参数）
	 * @return String
	 */
	public static String getRequest(String uri){
		BufferedReader br  = null;
		StringBuffer sb = null;
		String result = "";
		HttpClient httpClient = new DefaultHttpClient();	//创建一个httpClient请求
		HttpGet httpGet = new HttpGet(uri);	//创建HttpGet对象
		try {
			HttpResponse response = httpClient.execute(httpGet);
			int status = response.getStatusLine().getStatusCode();
			if(status == HttpStatus.SC_OK){
				// Decodes with the platform default charset because no charset is given to
				// InputStreamReader.
				br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				sb = new StringBuffer();
				String line = "";
				while ((line = br.readLine()) != null) {
					// readLine drops line breaks, so a multi-line body comes back joined into a
					// single line.
					sb.append(line);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			// Shutting down releases the connection; the reader is closed afterwards as well.
			httpClient.getConnectionManager().shutdown();
			if(br != null){
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if(sb != null)
			result = sb.toString();
		return result;
	}
	/**
	 * Post网络请求
	 * @param uri 网络请求地址（包含参数）
	 * @return String
	 */
	public static String postRequest(String uri, JSONObject params){
		BufferedReader br  = null;
		StringBuffer sb = null;
		String result = "";
		HttpClient httpClient = new DefaultHttpClient();	//创建一个httpClient请求
		HttpPost httpPost = new HttpPost(uri);	//创建HttpPost对象
		try {
			//以UTF-8编码来封装参数
			HttpEntity entity = new StringEntity(params.toString(), "UTF-8");
			httpPost.setEntity(entity);		//设置POST的request实体
			HttpResponse response = httpClient.execute(httpPost);
			// Prints the status code to standard error for every response, not only failures.
			System.err.println(response.getStatusLine().getStatusCode());
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				System.out.println("post success");
				br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				sb = new StringBuffer();
				String line = "";
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			httpClient.getConnectionManager().shutdown();
			if(br != null){
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if(sb != null)
			result = sb.toString();
		return result;
	}
}
