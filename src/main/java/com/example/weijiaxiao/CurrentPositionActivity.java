/*
 * Shows a student's latest reported position on a Baidu map. onCreate picks the student named by
 * the "position" extra from the application's student list. If that student has an IMEI, it starts
 * MyTask with a query URL carrying it; if not, a notice dialog is shown instead. MyTask fetches
 * the reply on a worker thread. Back on the UI thread it stores signal, battery and time in
 * fields, drops a marker, centres the map and starts a reverse geocode. The geocode listener reads
 * those fields to fill the text view, so they must be set before the search answers.
 */
package com.example.weijiaxiao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.util.HttpRequestUtil;
import com.example.util.WeijiaxiaoApp;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentPositionActivity extends Activity {

    private GeoCoder mSearch;
    private WeijiaxiaoApp myApp;
    private String time;
    private MapView mMapView = null;
    private BaiduMap mBaiduMap = null;
    TextView posContent = null;
    public String address = null;
    OverlayOptions option = null;
    /**
     * Marker position, assigned in onPostExecute and read by searchAddress, so a search can only
     * start after it is set.
     */
    LatLng point = null;
    private String power = null;
    private String signal = null;
    private ProgressDialog pd;
    private MyTask myTask;
    /**
     * Counts failed reverse geocodes for searchAddress; it lives on the activity and nothing here
     * resets it.
     */
    private int retries = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());

        setContentView(R.layout.current_position);

        this.overridePendingTransition(R.anim.enter, R.anim.exit);

        myApp = (WeijiaxiaoApp)getApplication();
        // The index defaults to 0 when the extra is absent, and the student list must hold an
        // entry at that index or get throws.
        int position = getIntent().getIntExtra("position", 0);
        java.util.List<Map<String, String>> students = myApp.getStudentList();
        Map<String, String> student = students.get(position);

        TextView top = (TextView) findViewById(R.id.title_content);
        top.setText("当前位置");

        ImageView goBack = (ImageView)findViewById(R.id.goBack);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurrentPositionActivity.this.finish();
            }
        });



//      获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapView);
        posContent = (TextView)findViewById(R.id.pos_content);

        // A missing, empty or "0" IMEI means no device is bound, so no request is made and only
        // the notice dialog appears.
        if(student.get("imei") != null && student.get("imei") != "" && !student.get("imei").isEmpty() && !"0".equals(student.get("imei"))){
            String url = "http://app.schoolservice.example/index.php?r=webInterface/nowpos&imei=" + student.get("imei");
            Log.i("info", url);
            myTask = new MyTask();
            myTask.execute(url);
        }else {
            //        创建dialog
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("提示");
            alertDialogBuilder.setMessage("该学生没有设置设备imei号，无法查看其当前所在位置！");
            alertDialogBuilder.setPositiveButton("确定", null);
            alertDialogBuilder.show();
        }

    }

    private class MyTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            // Shown before the request starts and dismissed first thing in onPostExecute.
            pd = ProgressDialog.show(CurrentPositionActivity.this, "提示", "努力加载中……");
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread; the reply string from the helper is handed unchanged to
            // onPostExecute.
            String content = HttpRequestUtil.getRequest(params[0]);
            return content;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {

            pd.dismiss();

            // An empty reply still reaches the parse below as "[]" and takes the length-0 branch;
            // a null one becomes "[null]", whose getJSONObject throws and is caught.
            if(result == null || result.isEmpty() || result == ""){
                //        创建dialog
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CurrentPositionActivity.this);
                alertDialogBuilder.setTitle("提示");
                alertDialogBuilder.setMessage("位置信息获取失败！");
                alertDialogBuilder.setPositiveButton("确定", null);
                alertDialogBuilder.show();
            }

            try {
                // Wrapping the reply in brackets turns one JSON object into a one-element array,
                // e.g. {"lat":"22.5",...} becomes [{"lat":"22.5",...}], so index 0 is that object.
                JSONArray jArray = new JSONArray("[" + result + "]");
                if (jArray.length() > 0) {

                    JSONObject jsonObj = jArray.getJSONObject(0);

                    // getString throws JSONException when any of these keys is missing, which
                    // skips the whole map update.
                    String lat = jsonObj.getString("lat");    //纬度
                    String lng = jsonObj.getString("lng");    //经度
                    power = jsonObj.getString("power");
                    signal = jsonObj.getString("signal");
                    time = jsonObj.getString("datetime");

                    mBaiduMap = mMapView.getMap();//初始化地图
                    //构建Marker图标
                    point = new LatLng( Double.valueOf(lat),  Double.valueOf(lng));
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ditu);
                    //构建MarkerOption，用于在地图上添加Marker
                    OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
                    //在地图上添加Marker，并显示
                    mBaiduMap.addOverlay(option);

                    // mSearch must exist before searchAddress runs, since that method uses it
                    // directly.
                    mSearch = GeoCoder.newInstance();

                    //执行搜索
                    searchAddress();

                    //设置地图中心，放大级别
                    MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(16) .build();
                    //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                    //改变地图状态
                    mBaiduMap.setMapStatus(mMapStatusUpdate);


                } else {
                    //json String 为空 查不到该号码
                    System.err.println("no this imei number");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        /**
         * Starts a reverse geocode of point and then installs the listener. A successful reply
         * fills posContent with signal, battery, address and time. A null or failed reply calls
         * this method again while retries is below 3. Traced: retries 0, 1 and 2 pass and 3 stops,
         * so at most four searches run.
         */
        private void searchAddress() {
            ReverseGeoCodeOption rge = new ReverseGeoCodeOption();
            mSearch.reverseGeoCode(rge.location(point));
            mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                    if(geoCodeResult != null){
                        SearchResult.ERRORNO errorno = geoCodeResult.error;
                        if(errorno == SearchResult.ERRORNO.NO_ERROR) {
                        }
                    }
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    if(reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR){
                        address = reverseGeoCodeResult.getAddress();
                        posContent.setText("信号:"+signal+ "\n电量:"+power+"%\n当前地址:"+address + "\n时间:"+time);
                    }else if(retries++ < 3){
                        //反查地址失败时重新查询，最多3次
                        searchAddress();
                    }
                }
            });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so a late reply
        // does not touch the map being destroyed.
        if(myTask != null) myTask.cancel(true);
        // The MapView receives the activity's lifecycle calls: destroy here, resume and pause in
        // the methods below.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // Sets the back transition before pausing, paired with the enter animation applied in
        // onCreate.
        this.overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
        super.onPause();
        mMapView.onPause();
    }
}
