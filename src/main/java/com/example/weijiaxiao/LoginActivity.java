/*
 * Login and registration screen for a campus web service, driven by HTTP GET requests whose JSON
 * replies update the UI. onCreate finds the views, attaches click handlers, and starts a version
 * check. Each handler validates input, builds a query URL with URL-encoded user text and runs an
 * AsyncTask, which fetches the body off the UI thread and parses it in onPostExecute. Shared
 * fields carry state between steps: yzm holds the server's verification code for the register
 * check, flag carries the role choice into the register URL, and pd holds the progress dialog most
 * recently shown. A successful login stores parent or teacher data on the application object and
 * opens MainActivity.
 */
package com.example.weijiaxiao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.HttpRequestUtil;
import com.example.util.WeijiaxiaoApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	private EditText mobile, psw, regIdCard, regMobile, yzmText;
	private TextView login, reg, getBut, turnOn, turnOff;
	private Button regBut, loginBut;
	private LinearLayout loginPage, regPage, switch1;
	private SharedPreferences sp;
	private ProgressDialog pd;
	private WeijiaxiaoApp myApp;
	/**
	 * yzm stays empty until a reply with a "code" key arrives, and registration is refused while
	 * it is empty; version is the installed versionName that MyUpdateTask compares with the
	 * server's number.
	 */
	private String yzm = "", regUrl, version;
	/**
	 * flag decides whether the register URL carries the idcard parameter, and flag1 tracks which
	 * branch the next tap on the switch takes; both start true, so idcard is sent until the switch
	 * is tapped into its other state.
	 */
	private boolean flag = true, flag1 = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init(), because init() resolves every view with
		// findViewById, and the listener setup that follows dereferences those fields.
		setContentView(R.layout.login);

		// 添加activity切换效果
		overridePendingTransition(R.anim.enter, R.anim.exit);

		// 初始化
		init();

		// 登录
		this.login();

		// 点击选择页面
		this.selectPage();

		// 点击选择身份
		this.selectRole();

		// 注册
		this.reg();

		// 获取验证码
		this.getYzm();

		// 获取版本号
		this.update();
	}

	/**
	 * 对URL参数编码
	 */
	private static String encode(String value) {
		try {
			// Percent-encodes user input so it cannot break the query string; for example "a&b"
			// becomes "a%26b" and a space becomes "+".
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this fallback to the raw
			// value is not expected to run.
			return value;
		}
	}

	/**
	 * 获取版本号
	 */
	private void update() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The check is exact string equality, so a server "1.2.0" against an installed "1.2"
		// counts as a new version.
		version = packInfo.versionName;

		final String url = "http://app.campus-service.example/index.php?r=webInterface/getversion&type=0";

		final MyUpdateTask myUpdateTask = new MyUpdateTask();
		myUpdateTask.execute(url);
	}

	/**
	 * 获取验证码
	 */
	private void getYzm() {
		getBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a completely empty field is rejected, so the field is given focus to be
				// filled in; any other text is sent to the code endpoint.
				if (regMobile.getText().toString().isEmpty()) {
					Toast.makeText(LoginActivity.this, "请输入电话号码！",
							Toast.LENGTH_LONG).show();
					// 获取焦点
					regMobile.setFocusable(true);
					regMobile.setFocusableInTouchMode(true);
					regMobile.requestFocus();
					regMobile.requestFocusFromTouch();
				} else {
					// The reply is handled by MyGetTask, the same task used for registration,
					// whose "code" branch stores the verification code in yzm and fills it into
					// yzmText.
					final String url = "http://app.campus-service.example/index.php?r=webInterface/getcode&mobile="
							+ encode(regMobile.getText().toString());

					final MyGetTask myGetTask = new MyGetTask();
					myGetTask.execute(url);
				}
			}
		});
	}

	/**
	 * 选择身份
	 */
	private void selectRole() {
		switch1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Alternates on each tap: the first tap enables the ID card field and sets flag to
				// true, so the idcard is sent; the next tap disables the field and sets flag to
				// false, so only the mobile is sent.
				if (flag1) {
					regIdCard.setEnabled(true);
					regIdCard.setHint(R.string.id_card);
					turnOn.setBackgroundResource(R.drawable.swoffbg1);
					turnOff.setBackgroundResource(R.drawable.swoffbg2);
					flag = true;
					flag1 = false;
				} else {
					regIdCard.setEnabled(false);
					regIdCard.setHint(R.string.no_edit);
					turnOn.setBackgroundResource(R.drawable.swoffbg2);
					turnOff.setBackgroundResource(R.drawable.swoffbg1);
					flag = false;
					flag1 = true;
				}
			}
		});
	}

	/**
	 * 注册
	 */
	private void reg() {
		reg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Registration needs a code already received from the server and typed text
				// matching it exactly; before any code request yzm is empty, so this branch always
				// rejects.
				if (yzm.isEmpty() || !yzmText.getText().toString().equals(yzm)) {
					Toast.makeText(LoginActivity.this, "验证码输入错误！",
							Toast.LENGTH_LONG).show();
					// 获取焦点
					yzmText.setFocusable(true);
					yzmText.setFocusableInTouchMode(true);
					yzmText.requestFocus();
					yzmText.requestFocusFromTouch();
				} else {
					// With flag true the URL is register&mobile=M&idcard=C; with flag false it is
					// register&mobile=M only.
					regUrl = flag == true ? "http://app.campus-service.example/index.php?r=webInterface/register&mobile="
							+ encode(regMobile.getText().toString())
							+ "&idcard="
							+ encode(regIdCard.getText().toString())
							: "http://app.campus-service.example/index.php?r=webInterface/register&mobile="
									+ encode(regMobile.getText().toString());

					final MyGetTask myGetTask = new MyGetTask();
					myGetTask.execute(regUrl);
				}
			}
		});
	}

	/**
	 * 点击选择页面
	 */
	private void selectPage() {
		regBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the visibility of the two pages and the tab backgrounds change; field
				// contents and shared state are left as they are.
				loginPage.setVisibility(View.GONE);
				regPage.setVisibility(View.VISIBLE);
				regBut.setBackgroundResource(R.drawable.albg5);
				loginBut.setBackgroundResource(R.drawable.albg4);
			}
		});

		loginBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loginPage.setVisibility(View.VISIBLE);
				regPage.setVisibility(View.GONE);
				regBut.setBackgroundResource(R.drawable.albg4);
				loginBut.setBackgroundResource(R.drawable.albg5);
			}
		});
	}

	/**
	 * 登录
	 */
	private void login() {
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String mobileStr = mobile.getText().toString();
				final String pswStr = psw.getText().toString();

				// An empty field only receives focus; no message is shown and no request is sent.
				if (mobileStr == "" || mobileStr.isEmpty()) {
					mobile.requestFocus();
				} else if (pswStr == "" || pswStr.isEmpty()) {
					psw.requestFocus();
				} else {
					// 保存数据
					final SharedPreferences.Editor editor = sp.edit();
					editor.putString("mobile", mobileStr);
					editor.putString("psw", pswStr);
					// The credentials are written before the request is sent, so they are kept
					// even when login fails, and init() prefills them on the next start.
					editor.commit();

					final String uri = "http://app.campus-service.example/index.php?r=webInterface/login&mobile="
							+ encode(mobileStr) + "&password=" + encode(pswStr);

					final MyTask myTask = new MyTask();
					myTask.execute(uri);
				}
			}
		});
	}

	/**
	 * 初始化
	 */
	private void init() {
		myApp = (WeijiaxiaoApp) getApplication();
		mobile = (EditText) findViewById(R.id.mobile);
		psw = (EditText) findViewById(R.id.psw);
		login = (TextView) findViewById(R.id.login);
		loginPage = (LinearLayout) findViewById(R.id.login_page);
		regPage = (LinearLayout) findViewById(R.id.reg_pag);
		switch1 = (LinearLayout) findViewById(R.id.switch1);
		reg = (TextView) findViewById(R.id.reg);
		regBut = (Button) findViewById(R.id.reg_but);
		regIdCard = (EditText) findViewById(R.id.reg_id_card);
		regMobile = (EditText) findViewById(R.id.reg_mobile);
		loginBut = (Button) findViewById(R.id.login_but);
		getBut = (TextView) findViewById(R.id.getyzm);
		yzmText = (EditText) findViewById(R.id.yzm);
		turnOn = (TextView) findViewById(R.id.turn_on);
		turnOff = (TextView) findViewById(R.id.turn_off);

		// 判断是否登录过
		sp = this.getSharedPreferences("loginUser", MODE_PRIVATE);
		// When no mobile has been saved, the stored value equals the empty default, so the
		// registration page is shown first; otherwise both login fields are prefilled.
		if (sp.getString("mobile", "") == "") {
			loginPage.setVisibility(View.GONE);
			regPage.setVisibility(View.VISIBLE);
			regBut.setBackgroundResource(R.drawable.bg5);
			loginBut.setBackgroundResource(R.drawable.bg4);
		} else {
			mobile.setText(sp.getString("mobile", ""));
			psw.setText(sp.getString("psw", ""));
		}
	}

	/**
	 * 注册
	 */
	class MyGetTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			// The dialog goes into the shared pd field, which onPostExecute dismisses once the
			// reply has been handled.
			pd = ProgressDialog.show(LoginActivity.this, "提示", "信息注册……");
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on a background thread; the returned body is passed to onPostExecute on the UI
			// thread.
			String content = HttpRequestUtil.getRequest(params[0]);
			return content;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// 解析json
				final JSONObject jObject = new JSONObject(result);
				// The "error", "code" and "isteacher" keys are checked independently, so one reply
				// can act on several of them; an error value other than "noexist" or "nocard"
				// shows nothing.
				if (jObject.has("error")) {
					if (jObject.getString("error").equals("noexist")) {
						Toast.makeText(LoginActivity.this, "手机号码不存在！",
								Toast.LENGTH_SHORT).show();
						// 获取焦点
						regMobile.setFocusable(true);
						regMobile.setFocusableInTouchMode(true);
						regMobile.requestFocus();
						regMobile.requestFocusFromTouch();
					}
					if (jObject.getString("error").equals("nocard")) {
						Toast.makeText(LoginActivity.this, "身份证号码不存在！",
								Toast.LENGTH_SHORT).show();
						// 获取焦点
						regIdCard.setFocusable(true);
						regIdCard.setFocusableInTouchMode(true);
						regIdCard.requestFocus();
						regIdCard.requestFocusFromTouch();
					}
				}

				if (jObject.has("code")) {
					// The numeric code is stored as text, for example 4821 becomes "4821", and
					// copied into yzmText so the register check passes unless the user edits it.
					yzm = String.valueOf(jObject.getInt("code"));
					yzmText.setText(yzm);
				}

				// Either role value reports success and switches back to the login page; any other
				// value changes nothing.
				if (jObject.has("isteacher")) {
					if (jObject.getInt("isteacher") == 1) {
						Toast.makeText(LoginActivity.this, "老师注册成功！",
								Toast.LENGTH_SHORT).show();
						loginPage.setVisibility(View.VISIBLE);
						regPage.setVisibility(View.GONE);
						regBut.setBackgroundResource(R.drawable.bg4);
						loginBut.setBackgroundResource(R.drawable.bg5);
					}
					if (jObject.getInt("isteacher") == 0) {
						Toast.makeText(LoginActivity.this, "家长注册成功！",
								Toast.LENGTH_SHORT).show();
						loginPage.setVisibility(View.VISIBLE);
						regPage.setVisibility(View.GONE);
						regBut.setBackgroundResource(R.drawable.bg4);
						loginBut.setBackgroundResource(R.drawable.bg5);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The dialog is dismissed after the try block, so a JSONException does not leave it
			// showing.
			pd.dismiss();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * 登录
	 */
	class MyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(LoginActivity.this, "登录", "努力加载中……");
		}

		@Override
		protected String doInBackground(String... params) {
			String content = HttpRequestUtil.getRequest(params[0]);
			return content;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// 解析json
				final JSONObject jObject = new JSONObject(result);

				if (jObject.has("error")) {
					// A wrong password clears only the password field; "noexist" clears the mobile
					// field instead; other error values just close the dialog and leave the screen
					// as it is.
					if (jObject.getString("error").equals("password")) {
						Toast.makeText(getApplicationContext(), "密码不正确，请重新输入",
								Toast.LENGTH_LONG).show();
						psw.setText("");
						psw.requestFocus();
					}
					if (jObject.getString("error").equals("noexist")) {
						Log.i("info", "信息错误，用户名不存在！");
						Toast.makeText(getApplicationContext(),
								"用户名不正确，请重新输 入", Toast.LENGTH_LONG).show();
						mobile.setText("");
						mobile.requestFocus();
					}
				} else {
					// For a parent, "parents" is read as a string and parsed again, and each
					// element of the "student" array is copied into a map with 14 keys; one
					// missing key throws JSONException, which shows the network-error toast and
					// skips navigation.
					if (jObject.getInt("isteacher") == 0) { // 家长
						// 保存到全局变量
						final JSONObject jsonParents = new JSONObject(
								jObject.getString("parents"));
						myApp.setMobile(jsonParents.getString("mobile"));
						myApp.setParentsId(jsonParents.getString("id"));
						myApp.setParentsName(jsonParents.getString("name"));
						myApp.setStatus(jsonParents.getString("status"));

						myApp.setIsTeacher(jObject.getInt("isteacher"));
						myApp.setStudent(jObject.getString("student"));

						List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();

						final JSONArray jsonStudent = new JSONArray(
								jObject.getString("student"));
						for (int i = 0; i < jsonStudent.length(); i++) {
							final JSONObject objStudent = jsonStudent
									.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("id", objStudent.getString("id"));
							map.put("name", objStudent.getString("name"));
							map.put("stdno", objStudent.getString("stdno"));
							map.put("idcard", objStudent.getString("idcard"));
							map.put("schoolid",
									objStudent.getString("schoolid"));
							map.put("classid", objStudent.getString("classid"));
							map.put("isbind", objStudent.getString("isbind"));
							map.put("gender", objStudent.getString("gender"));
							map.put("createtime",
									objStudent.getString("createtime"));
							map.put("lasttime",
									objStudent.getString("lasttime"));
							map.put("schoolname",
									objStudent.getString("schoolname"));
							map.put("siteurl", objStudent.getString("siteurl"));
							map.put("classname",
									objStudent.getString("classname"));
							map.put("imei", objStudent.getString("imei"));
							listMap.add(map);
						}
						myApp.setStudentList(listMap);
					}
					// A teacher's whole response object is stored as it is, with no fields
					// extracted here.
					if (jObject.getInt("isteacher") == 1) { // 老师
						myApp.setJsonTeacher(jObject);
						myApp.setIsTeacher(jObject.getInt("isteacher"));
					}
					// 跳转至主页
					Intent it = new Intent(LoginActivity.this,
							MainActivity.class);
					// Any reply without an "error" key leads here once "isteacher" has been read;
					// finish() removes this screen from the back stack.
					startActivity(it);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// The same toast covers unparseable replies and replies missing expected keys.
				Toast.makeText(getApplicationContext(), "网络异常，登录失败！",
						Toast.LENGTH_LONG).show();
			}
			pd.dismiss();

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * 获取版本号
	 */
	class MyUpdateTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(LoginActivity.this, "自动更新", "检测系统版本中……");
		}

		@Override
		protected String doInBackground(String... params) {
			String content = HttpRequestUtil.getRequest(params[0]);
			return content;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before parsing, so it closes even when the reply is not
			// valid JSON.
			pd.dismiss();
			try {
				final JSONObject jsonObject = new JSONObject(result);
				// 判断版本号
				if (!version.equals(jsonObject.getString("number"))) {
					new AlertDialog.Builder(LoginActivity.this)
							.setTitle("提示").setMessage("应用有新版本，是否更新？")
							.setPositiveButton("是", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The download link is opened with a VIEW intent, so another
									// app such as a browser handles the download.
									final String str = "http://download.campus-service.example/android_weijiaxiao.apk";
									Intent intent = new Intent(
											"android.intent.action.VIEW", Uri
													.parse(str));
									startActivity(intent);
								}
							}).setNegativeButton("否", null).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
