/*
 * Edits and submits one student's device settings: IMEI, device phone, three SOS numbers, three
 * named family contacts, a fixed-mode switch and a variable list of whitelist contacts. Values
 * load from a SharedPreferences file named after the student id. Whitelist rows are inflated
 * directly after the whitelist title view. Submitting runs PostHttpServer, which reads every
 * field, builds one JSON object, stages the same values in an editor and posts the object. The
 * staged values are committed only when the server answers "[]", which also writes the IMEI into
 * the student's map.
 */
package com.example.weijiaxiao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.HttpRequestUtil;
import com.example.util.WeijiaxiaoApp;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSettingActivity extends Activity {

    // 设备设置
    private EditText imei;
    private EditText device;
    private EditText sos1;
    private EditText sos2;
    private EditText sos3;
    private EditText qin_name1;
    private EditText qin_name2;
    private EditText qin_name3;
    private EditText qin_phone1;
    private EditText qin_phone2;
    private EditText qin_phone3;
    private Button white_name_add;
    private ImageView submit;
    private Switch switchText;

    /**
     * Per-student preferences opened in onCreate; each PostHttpServer takes its editor from this
     * field when constructed, so it must be set before any submit.
     */
    SharedPreferences settings;
    private String studentid = "";

    /**
     * "DeviceSetting" plus the student id, e.g. id 17 gives DeviceSetting17, so each student keeps
     * a separate settings file.
     */
    private String settingsName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_setting);
        this.overridePendingTransition(R.anim.enter, R.anim.exit);

        TextView top = (TextView) findViewById(R.id.title_content);
        top.setText("设备设置");

        ImageView goBack = (ImageView) findViewById(R.id.goBack);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceSettingActivity.this.finish();
            }
        });

        WeijiaxiaoApp app = (WeijiaxiaoApp) getApplication();

        List<Map<String, String>> ls= app.getStudentList();
        int position = getIntent().getIntExtra("position", 0);
        // Defaults to index 0 when no position extra is given; the list must hold that index.
        Map<String, String> student = ls.get(position);
        studentid = student.get("id");
        settingsName = "DeviceSetting"+studentid;

        imei = (EditText)findViewById(R.id.hc_imei);
        device = (EditText)findViewById(R.id.hc_device);
        sos1 = (EditText)findViewById(R.id.hc_sos1);
        sos2 = (EditText)findViewById(R.id.hc_sos2);
        sos3 = (EditText)findViewById(R.id.hc_sos3);
        qin_name1 = (EditText)findViewById(R.id.hc_qin_name1);
        qin_name2 = (EditText)findViewById(R.id.hc_qin_name2);
        qin_name3 = (EditText)findViewById(R.id.hc_qin_name3);
        qin_phone1 = (EditText)findViewById(R.id.hc_qin_phone1);
        qin_phone2 = (EditText)findViewById(R.id.hc_qin_phone2);
        qin_phone3 = (EditText)findViewById(R.id.hc_qin_phone3);
        white_name_add = (Button)findViewById(R.id.hc_white_name_add);
        submit = (ImageView)findViewById(R.id.hc_submit);
        switchText = (Switch)findViewById(R.id.hc_switch);

        settings = getSharedPreferences(settingsName,MODE_PRIVATE);

        // Number of saved whitelist rows; addWhiteName below inflates exactly this many.
        current_wn_count = settings.getInt("current_wn_count", 0);

        // With no saved IMEI, falls back to the IMEI recorded on the student with the matching id
        // in the application list.
        if(settings.getString("imei","").equals("")){
            for (Map<String, String> map : ls) {
                if (map.get("id").equals(studentid)) {
                    imei.setText(map.get("imei"));
                }
            }
        }else{
            imei.setText(settings.getString("imei",""));
        }

        device.setText(settings.getString("device", ""));

        sos1.setText(settings.getString("sos1", ""));
        sos2.setText(settings.getString("sos2", ""));
        sos3.setText(settings.getString("sos3", ""));

        qin_name1.setText(settings.getString("qin_name1", ""));
        qin_name2.setText(settings.getString("qin_name2", ""));
        qin_name3.setText(settings.getString("qin_name3", ""));

        qin_phone1.setText(settings.getString("qin_phone1", ""));
        qin_phone2.setText(settings.getString("qin_phone2", ""));
        qin_phone3.setText(settings.getString("qin_phone3", ""));

        // A checked switch means fixed is "0"; a missing key defaults to "0", so the switch starts
        // checked.
        switchText.setChecked(settings.getString("fixed","0").equals("0"));

        white_name_add.setOnClickListener(addWhiteNameListener);
        addWhiteName(settings);

        submit.setOnClickListener(submitListener);
    }


    /**
     * Number of whitelist rows currently in the layout. It starts at the saved count, grows with
     * the add button and bounds the rows read on submit. Its initializer runs at construction,
     * before onCreate overwrites it.
     */
    int current_wn_count = 0;

    /**
     * Inserts current_wn_count rows directly after the title, row i at the title's index plus 1
     * plus i. Each row is filled from white_name{i} and white_phone{i}. PostHttpServer depends on
     * this contiguous placement to find the rows by position.
     */
    private void addWhiteName(SharedPreferences settings) {

        TextView tv = (TextView) findViewById(R.id.white_name_title);
        LinearLayout layout = (LinearLayout)tv.getParent();

        int index = layout.indexOfChild(tv) + 1;

        LayoutInflater inflater  = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for(int i = 0; i < current_wn_count; i++) {

            // Inflated with no parent; addView below attaches the row to the layout.
            View v = inflater.inflate(R.layout.hc_white_name_item,null);

            EditText t = (EditText) v.findViewById(R.id.hc_white_name);
            t.setText(settings.getString("white_name"+i, ""));

            EditText t1 = (EditText) v.findViewById(R.id.hc_white_phone);
            t1.setText(settings.getString("white_phone"+i, ""));

            layout.addView(v,i + index);
        }
    }

    @Override
    protected void onPause() {
        this.overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
        super.onPause();
    }

    // 白名单添加按钮
    View.OnClickListener addWhiteNameListener = new View.OnClickListener() {
        // v is the add button. The new empty row goes in at the button's own index, pushing the
        // button down. When the button sits right after the rows in the title's parent, the row
        // therefore lands after the existing ones. The cap is 16: at 16 rows the toast shows and
        // nothing is added.
        public void onClick(View v) {
            LinearLayout layout = (LinearLayout)v.getParent();
            int index = layout.indexOfChild(v);

            if(current_wn_count < 16) {

                LayoutInflater inflater  = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View whiteNameAdd = inflater.inflate(R.layout.hc_white_name_item, null);

                EditText nameEditText = (EditText)whiteNameAdd.findViewById(R.id.hc_white_name);
                nameEditText.setText("");

                EditText phoneEditText = (EditText)whiteNameAdd.findViewById(R.id.hc_white_phone);
                phoneEditText.setText("");

                layout.addView(whiteNameAdd, index);

                current_wn_count ++;
            }else{
                Toast.makeText(DeviceSettingActivity.this,"对多可添加16个号码",Toast.LENGTH_SHORT).show();
            }
        }
    };


    // submit 按钮
    View.OnClickListener submitListener = new View.OnClickListener() {
        // Each click builds a new task, with its own editor and progress dialog.
        public void onClick(View v) {
            PostHttpServer postHttpServer = new PostHttpServer();
            String urlString = "http://app.schoolservice.example/index.php?r=webInterface/device";
            postHttpServer.execute(urlString);
        }
    };


    /**
     * Posts the settings from a worker thread and reports the outcome. Its editor collects every
     * value during doInBackground and is committed only on a "[]" reply.
     */
    class PostHttpServer extends AsyncTask<String , Void , String>
    {
        ProgressDialog progressDialog;

        /**
         * Created when the task is constructed on a click, after onCreate has assigned settings.
         */
        SharedPreferences.Editor editor = settings.edit();

        //在后台线程中组装表单数据并提交
        @Override
        protected String doInBackground(String... params)
        {
            TextView tView = (TextView) findViewById(R.id.white_name_title);

            LinearLayout layout = (LinearLayout)tView.getParent();

            // The title's index anchors the lookup; rows are expected at index+1 onward, the same
            // positions addWhiteName and the add button use.
            int index = layout.indexOfChild(tView);

            JSONArray jsonArray__white_name = new JSONArray();
            int j =0;
            for(int i = 0;i < current_wn_count;i++){
                // Each row is read as a TableLayout whose first row holds the name field and
                // second row the phone field, each at child index 1.
                TableLayout tLayout = (TableLayout) layout.getChildAt(index + 1 + i);
                TableRow tableRow = (TableRow)tLayout.getChildAt(0);
                TableRow tableRow1 = (TableRow)tLayout.getChildAt(1);
                String name = ((EditText)tableRow.getChildAt(1)).getText().toString();
                String phone = ((EditText)tableRow1.getChildAt(1)).getText().toString();

                // Rows with an empty phone are dropped and the rest renumbered with j. For
                // example, three rows with the middle phone empty save white_name0 and white_name1
                // and a count of 2.
                if(!phone.equals("")){
                    JSONObject json_white_name = new JSONObject();
                    try {
                        // Each contact is its own object keyed by name, e.g. {"Mom":"123"}, so
                        // equal names in different rows do not overwrite each other.
                        json_white_name.put(name, phone);

                        editor.putString("white_name"+ j, name);
                        editor.putString("white_phone"+ j, phone);

                        jsonArray__white_name.put(json_white_name);
                        j = j + 1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            // Saving the kept-entry count rather than current_wn_count keeps the next load in step
            // with the renumbered keys.
            editor.putInt("current_wn_count",jsonArray__white_name.length());

            JSONObject jsonObject = new JSONObject();

            // SOS numbers go as a plain array in field order, empty strings included.
            JSONArray json_sos_array = new JSONArray();
            json_sos_array.put(sos1.getText().toString());
            json_sos_array.put(sos2.getText().toString());
            json_sos_array.put(sos3.getText().toString());

            editor.putString("sos1", sos1.getText().toString());
            editor.putString("sos2", sos2.getText().toString());
            editor.putString("sos3", sos3.getText().toString());

            try {
                jsonObject.put("imei",imei.getText().toString());
                editor.putString("imei",imei.getText().toString());

                jsonObject.put("devicetel", device.getText().toString()); // 设备电话
                editor.putString("device",device.getText().toString());

                jsonObject.put("sos",json_sos_array);
                JSONArray json_qin_array;
                json_qin_array = new JSONArray();
                JSONObject json_qin_object = new JSONObject();
                // Family contacts are sent as three single-entry objects keyed by name, even when
                // a name or phone is empty.
                json_qin_object.put(qin_name1.getText().toString(), qin_phone1.getText().toString());
                editor.putString("qin_name1",qin_name1.getText().toString());
                editor.putString("qin_phone1",qin_phone1.getText().toString());

                JSONObject json_qin_object1 = new JSONObject();
                json_qin_object1.put(qin_name2.getText().toString(), qin_phone2.getText().toString());
                editor.putString("qin_name2",qin_name2.getText().toString());
                editor.putString("qin_phone2",qin_phone2.getText().toString());

                JSONObject json_qin_object2 = new JSONObject();
                json_qin_object2.put(qin_name3.getText().toString(), qin_phone3.getText().toString());
                editor.putString("qin_name3",qin_name3.getText().toString());
                editor.putString("qin_phone3",qin_phone3.getText().toString());

                json_qin_array.put(json_qin_object);
                json_qin_array.put(json_qin_object1);
                json_qin_array.put(json_qin_object2);
                jsonObject.put("qin", json_qin_array);

                // Checked maps to "0" and unchecked to "1", the same mapping onCreate reads back.
                jsonObject.put("fixed",switchText.isChecked()? "0" : "1");
                editor.putString("fixed",switchText.isChecked() ? "0" : "1");

                jsonObject.put("studentid", studentid);
                editor.putString("studentid", studentid);

                jsonObject.put("white", jsonArray__white_name);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // publishProgress makes onProgressUpdate show the dialog on the UI thread just before
            // the blocking post; onPostExecute dismisses that same dialog.
            publishProgress();
            return HttpRequestUtil.postRequest(params[0], jsonObject);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            progressDialog = ProgressDialog.show(DeviceSettingActivity.this,"","请稍等，发送中...",false);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result)
        {

            WeijiaxiaoApp app = (WeijiaxiaoApp) getApplication();

            List<Map<String, String>> ls= app.getStudentList();
            for (Map<String, String> map : ls) {
                // Only on a "[]" reply is the edited IMEI written into the matching student map
                // from the application's list.
                if (map.get("id").equals(studentid) && result.equals("[]")) {
                    map.put("imei", imei.getText().toString());
                }
            }

            progressDialog.dismiss();
            // There are three outcomes. "[\"reged\"]" means the IMEI belongs to another user, "[]"
            // means success and commits the staged values, and anything else counts as failure.
            if(result.equals("[\"reged\"]")){
                Toast.makeText(DeviceSettingActivity.this, "此IMEI号已经被其他用户注册，请确认IMEI号是否正确?", Toast.LENGTH_LONG).show();
            }else if(result.equals("[]")){
                Toast.makeText(DeviceSettingActivity.this, "设置成功", Toast.LENGTH_LONG).show();

                editor.commit();

            }else{
                Toast.makeText(DeviceSettingActivity.this, "设置失败", Toast.LENGTH_LONG).show();

                // clear only takes effect on commit or apply, and this editor is not committed on
                // this path, so the stored settings stay as they were.
                editor.clear();

            }
            super.onPostExecute(result);
        }
    }
}
