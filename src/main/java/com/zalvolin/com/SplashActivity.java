/*
 * Decides where the app goes at launch. With no network it shows a message dialog and navigates
 * nowhere. On a first launch it opens GuideActivity after two seconds; otherwise it posts a
 * welcome request through HttpUtil.doPostAsyn. That callback runs on a worker thread, so it only
 * parses the reply, stores the data string in json and posts a message to myHandler. The handler
 * is bound to the main thread's looper because the activity is built there; it shows the fetched
 * image or the bundled splash drawable, then opens MainActivity two seconds later. The activity
 * also registers with SysApplication and reports pause and resume to JPush.
 */
package com.zalvolin.com;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zalvolin.com.View.URLConstants;
import com.zalvolin.com.net.SysApplication;
import com.zalvolin.com.utils.HttpUtil;
import com.zalvolin.com.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;

public class SplashActivity extends Activity {
	private Dialog dialog;
	private JSONObject jsonObject;
	/**
	 * Filled only when the reply status is "1"; it stays null otherwise.
	 */
	private String json;
	/**
	 * Loads the image whose address arrives in json into the background layout, from MyHandler.
	 */
	private KJBitmap kjb = KJBitmap.create();
	private LinearLayout background;
	private ImageView ivSplash;//默认闪屏图

	private final String TAG = "SplashActivity";

	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		init();
		SysApplication.getInstance().addActivity(this);// 添加Activity管理
	}

	private void init() {
		background = (LinearLayout) findViewById(R.id.background);
		ivSplash = (ImageView) findViewById(R.id.ivSplash);
		SharedPreferences sp = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		if(NetUtils.CheckNetwork(SplashActivity.this)){	//判断是否有网络
			// A missing isFirstIn key reads as true, so a fresh install takes the guide path.
			if (!sp.getBoolean("isFirstIn", true)) {
				Log.d(TAG, "isFirstIn--->false");
				setSplashImg();
			}else{
				Log.d(TAG, "isFirstIn--->true");
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent2 = new Intent(SplashActivity.this,GuideActivity.class);
						startActivity(intent2);
						finish();
					}
				}, 2000);
			}
		}
		//如果没有网络，提示用户检查网络
		else if(!NetUtils.CheckNetwork(SplashActivity.this)){
			// The dialog has no buttons and ignores touches outside it, and nothing is scheduled
			// on this path, so the activity stops here.
			dialog = new AlertDialog.Builder(this).setMessage("请先确认网络是否打开").create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	//联网获取图片，联网成功的话，跳转，否则默认闪屏图，跳转。。
	private void setSplashImg(){
		String request_url = URLConstants.URL_LOGIN;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phonekey", URLConstants.PHONEKEY));
		params.add(new BasicNameValuePair("mact", "ad"));
		params.add(new BasicNameValuePair("act", "welcome"));
		HttpUtil.doPostAsyn(SplashActivity.this,request_url, params, new HttpUtil.CallBack() {
			@Override
			public void onRequestComplete(String result) {
				try {
					// URLConnPost returns "网络异常" on failure rather than null, so that case reaches
					// the JSON parse, throws, and lands in the catch below.
					if(result != null && !result.equals("")){
						jsonObject = new JSONObject(result);
						String status = jsonObject.getString("status");
						Message msg = new Message();
						// Any status other than "1" or "0" leaves what at 0, which matches no case
						// in MyHandler; no image is set, but the move to MainActivity still runs.
						if("1".equals(status)){
							json = jsonObject.getString("data");
							msg.what = 1;
						}else if("0".equals(status)){
							jsonObject.getString("errormsg");
							msg.what = 2;
						}
						myHandler.sendMessage(msg);
					}else{
						// A Toast must be shown from the main thread, and this callback runs on
						// the request thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(SplashActivity.this, "获取数据失败,请稍后再试...", Toast.LENGTH_SHORT).show();
							}
						});
						myHandler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(2);
				}
			}
		});
	}

	/////////////////////////////////////handler////////////////////////////////
	private Handler myHandler = new MyHandler();
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(!"".equals(json)){
					kjb.display(background,json);
				}
				break;
			case 2: 
				ivSplash.setBackgroundResource(R.drawable.splash);
				break;
			}
			// Scheduled after every message, whatever case ran, so each reply ends at
			// MainActivity.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent2 = new Intent(SplashActivity.this, MainActivity.class);
					startActivity(intent2);
					finish();
				}
			}, 2000);
		}
	}

	/**
	 * 极光推送接口使用
	 */
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(SplashActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(SplashActivity.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
