/*
 * Runs the "more" settings screen: it wires taps on each row, shows the cache size, and sends an
 * upgrade query that carries the installed version name. Replies from HttpUtil and the download
 * thread store their results in fields (data, errormsg, pushBean) and send numbered messages to
 * MyHandler. The handler then updates labels, opens other screens or launches the installer.
 * Before each request a new shared SysApplication.pd loading dialog is created, and a handler case
 * or the JSON error path dismisses it. An update download uses the data string saved from a status
 * "1" upgrade reply, and the file goes to the package installer only if its package name and
 * signing certificates match this app's.
 */
package com.zalvolin.com.more.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.zalvolin.com.R;
import com.zalvolin.com.View.URLConstants;
import com.zalvolin.com.member_center.activity.LoginActivity;
import com.zalvolin.com.more.bean.PushBean;
import com.zalvolin.com.net.SysApplication;
import com.zalvolin.com.tools.DataCleanManager;
import com.zalvolin.com.tools.MyLoadingDialog;
import com.zalvolin.com.utils.AppUpdate;
import com.zalvolin.com.utils.HttpUtil;
import com.zalvolin.com.utils.SetTitleBackground;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreMainActivity extends Activity implements View.OnClickListener{
	private RelativeLayout rel_shark_it_off,rel_push_set,rel_change_skin,rel_user_feedback,rel_about_us,
	rel_version_updating,rel_clear_cache;
	private ImageView back,img_new;
	private TextView titlebar_txt,txt_log_out,txt_versions,txt_clear_cache;
	private MyLoadingDialog pd;
	/**
	 * Both request callbacks reuse this field, and each reply overwrites it.
	 */
	private JSONObject jsonObject;
	private PushBean pushBean;
	/**
	 * data holds the upgrade reply's "data" string and is later passed to AppUpdate as the
	 * download source; errormsg holds the last "errormsg" value; getVersionName fills versionName.
	 */
	private String data,versionName,errormsg;
	private LinearLayout titlebar;
	/**
	 * Built while the activity is constructed, so its messages run on the thread that created the
	 * activity, where views are changed. Message codes: 1 and 2 come from getdata, 3 from the
	 * download thread, and 111 and 222 from getResult.
	 */
	private Handler myHandler = new MyHandler();
	/**
	 * Prepares a horizontal progress dialog that cannot be cancelled and fetches the update on a
	 * new thread. When the fetch returns, the File goes to myHandler as message 3. If the fetch
	 * throws, no message is sent, but the finally block still dismisses the dialog.
	 */
	protected void downLoadApk() {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setCancelable(false);
		@SuppressLint("HandlerLeak") Handler tipHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The cast to float keeps the fraction: an arg1 of 1,572,864 bytes gives 1.5,
				// which "#0.00" formats as "1.50".
				double lengthInMb = (float)msg.arg1 / 1024 / 1024;
				DecimalFormat df = new DecimalFormat("#0.00");
				System.out.println(lengthInMb);
				pd.setMessage("\u6b63\u5728\u4e0b\u8f7d\u66f4\u65b0-\u6587\u4ef6\u5927\u5c0f" + df.format(lengthInMb) + "M");
				// Each size message resets the text and calls show, so the dialog first appears
				// when tipHandler gets its first message.
				pd.show();
			}
		};
		new Thread() {
			@Override
			public void run() {
				try {
					// data stays null until a status "1" upgrade reply has arrived.
					File file = AppUpdate.getFileFromServer(data, pd, tipHandler);
					Message msg = new Message();
					msg.what = 3;
					msg.obj = file;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					return;
				} finally {
					pd.dismiss();
				}
			}
		}.start();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_main);
		initView();
		// initView runs first, so the views that the upgrade reply's handler cases write to are
		// already assigned.
		getdata();
		SysApplication.getInstance().addActivity(this);//将此Activity 添加至SysApplication容器
		
	}
//	获取界面控件	
	public void initView(){
		back = (ImageView)findViewById(R.id.back);
		titlebar_txt = (TextView)findViewById(R.id.titlebar_txt);
		txt_log_out = (TextView)findViewById(R.id.txt_log_out);
		txt_versions = (TextView)findViewById(R.id.txt_versions);
		txt_clear_cache = (TextView)findViewById(R.id.txt_clear_cache);
		
		back.setVisibility(View.VISIBLE);
		titlebar_txt.setVisibility(View.VISIBLE);
		
		back.setOnClickListener(this);
		txt_log_out.setOnClickListener(this);
		
		titlebar_txt.setText("\u66f4\u591a");
		titlebar = (LinearLayout) findViewById(R.id.titlebar);
//		获取相关连接
		rel_shark_it_off = (RelativeLayout)findViewById(R.id.rel_shark_it_off);
		rel_push_set = (RelativeLayout)findViewById(R.id.rel_push_set);
		rel_change_skin = (RelativeLayout)findViewById(R.id.rel_change_skin);
		rel_user_feedback = (RelativeLayout)findViewById(R.id.rel_user_feedback);
		rel_about_us = (RelativeLayout)findViewById(R.id.rel_about_us);
		rel_version_updating = (RelativeLayout)findViewById(R.id.rel_version_updating);
		rel_clear_cache = (RelativeLayout)findViewById(R.id.rel_clear_cache);
		img_new = (ImageView)findViewById(R.id.img_new);
//以下是监听事件
		rel_shark_it_off.setOnClickListener(this);
		rel_push_set.setOnClickListener(this);
		rel_change_skin.setOnClickListener(this);
		rel_user_feedback.setOnClickListener(this);
		rel_about_us.setOnClickListener(this);
		// The version row's tap listener depends only on img_new's visibility as inflated; the
		// handler's later visibility changes do not add or remove it.
		if(img_new.getVisibility() == View.VISIBLE){
			rel_version_updating.setOnClickListener(this);
		}
		
//		获取系统缓存
		try {
			// The returned string is shown as is; if it throws, the label keeps its layout text.
			String cacheSize = DataCleanManager.getTotalCacheSize(this);
			txt_clear_cache.setText(cacheSize);
			Log.d("test", "ss============="+cacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		rel_clear_cache.setOnClickListener(this);
		
//设置标题栏背景颜色		
		titlebar.setBackgroundColor(
				getResources().getColor(SetTitleBackground.SetTitleBackground(this)));
	}
	@Override
	public void onClick(View v) {
		// Rows that open screens only start an activity; the version and log-out rows open dialogs
		// first.
		switch (v.getId()) {
        case R.id.back:
            this.finish();
            break;
        case R.id.rel_shark_it_off:
        	Intent intent = new Intent(MoreMainActivity.this,YaoYiYaoActivity.class);
            startActivity(intent);
			break;
        case R.id.rel_push_set:
        	getResult();		
        	break;
        case R.id.rel_version_updating:
        	// This is the same literal that handler case 2 writes into txt_versions, so the toast
        	// replaces the dialog only after a status "0" upgrade reply.
        	if(txt_versions.getText().toString().equals("\u5f53\u524d\u5df2\u662f\u6700\u65b0\u7248\u672c")){
        		Toast.makeText(MoreMainActivity.this, "\u5f53\u524d\u5df2\u662f\u6700\u65b0\u7248\u672c",Toast.LENGTH_SHORT).show(); 		
        	}else{
        		// The positive button only closes the dialog; the negative button starts
        		// downLoadApk.
        		Dialog dialog = new AlertDialog.Builder(this)
        		.setTitle("\u7248\u672c\u66f4\u65b0")
        		.setMessage("\u5f53\u524d\u7248\u672c\u4e0d\u662f\u6700\u65b0\u7248\u672c\uff0c\u8bf7\u66f4\u65b0\u81f3\u6700\u65b0\u7248\u672c\u54e6")
        		.setPositiveButton("\u53d6\u6d88",null)
        		.setNegativeButton("\u66f4\u65b0", new Dialog.OnClickListener(){
        			@Override
        			public void onClick(DialogInterface dialog,int which){
        				downLoadApk();
        			}
        		}).create();
        		dialog.show();
        	}  	
        	break;
        case R.id.rel_change_skin:
        	Intent intent_change_skin = new Intent(MoreMainActivity.this,MoreChangeSkinActivity.class);
            startActivity(intent_change_skin);
			break;
        case R.id.rel_clear_cache:
        	// The size is read again after clearing, so the label shows what remains.
        	DataCleanManager.clearAllCache(this);
        	Toast.makeText(MoreMainActivity.this, "\u6e05\u9664\u6210\u529f\u3002\u3002\u3002\u3002",Toast.LENGTH_SHORT).show();
        	try {
    			String cacheSize = DataCleanManager.getTotalCacheSize(this);
    			txt_clear_cache.setText(cacheSize);
    			Log.d("test", "ss============="+cacheSize);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
			break;
        case R.id.rel_user_feedback:
        	Intent intent_user_feedback = new Intent(MoreMainActivity.this,MoreUserActivity.class);
            startActivity(intent_user_feedback);
			break;
        case R.id.rel_about_us:
        	Intent intent_about_us = new Intent(MoreMainActivity.this,MoreAboutUsActivity.class);
            startActivity(intent_about_us);
			break;
        case R.id.txt_log_out:
        	// As with the version dialog, the positive button only closes it; the negative button
        	// calls exit on the SysApplication container that onCreate registered this activity
        	// in.
        	Dialog dialogs = new AlertDialog.Builder(this)
    		.setTitle("\u9000\u51fa\u7cfb\u7edf")
    		.setMessage("\u786e\u5b9a\u8981\u9000\u51fa\u7cfb\u7edf\u5417\uff1f")
    		.setPositiveButton("\u53d6\u6d88",null)
    		.setNegativeButton("\u786e\u5b9a", new Dialog.OnClickListener(){
    			@Override
    			public void onClick(DialogInterface dialog,int which){
    				SysApplication.getInstance().exit();
    			}
    		}).create();
    		dialogs.show();
        	break;
        default:
            break;
		}
	}
	
	//获取推送设置数据
	public void getResult(){
		// A new dialog replaces the shared SysApplication.pd; handler cases 111 and 222, or the
		// JSON error path, dismiss it.
		SysApplication.pd = new MyLoadingDialog(MoreMainActivity.this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phonekey", URLConstants.PHONEKEY));
		params.add(new BasicNameValuePair("mact", "set_jpush"));
		HttpUtil.doPostAsyn(MoreMainActivity.this, "http://www.app-server.example/phone/index.php", 
				params, new HttpUtil.CallBack() {	
					@Override
					public void onRequestComplete(String result) {
						try {
							jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							// Any status other than "1" or "0" posts no message, and the loading
							// dialog stays open; a JSON error closes it.
							if(status.equals("1")){
								String json = jsonObject.getString("data");
								// fastjson maps the nested "data" JSON string onto a PushBean.
								pushBean = JSON.parseObject(json,PushBean.class);
								Message msg = new Message();
								msg.what = 111;
								myHandler.sendMessage(msg);
							}else if(status.equals("0")){
								errormsg = jsonObject.getString("errormsg");
								Message msg = new Message();
								msg.what = 222;
								myHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							SysApplication.pd.dismiss();
						}		
					}
				});
	}
	/**
	 * Each case that follows a request dismisses the shared loading dialog before changing the
	 * screen; case 3 comes from the download thread and does not touch it.
	 */
	class MyHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
				case 1:
					SysApplication.pd.dismiss();
					img_new.setVisibility(View.VISIBLE);
					txt_versions.setText("\u6709\u65b0\u7248\u672c\u53ef\u7528\u54e6");
					break;
				case 2:
					SysApplication.pd.dismiss();
					img_new.setVisibility(View.INVISIBLE);
					txt_versions.setText("\u5f53\u524d\u5df2\u662f\u6700\u65b0\u7248\u672c");
					Toast.makeText(MoreMainActivity.this, errormsg,Toast.LENGTH_SHORT).show(); 
					break;
				case 3:
					// A missing file, or one that fails the package or signature check, stops here
					// with no installer and no notice.
					if (!isSignedLikeThisApp((File) msg.obj)) {
						break;
					}
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// 执行动作
					intent.setAction(Intent.ACTION_VIEW);
					// 执行的数据类型
					intent.setDataAndType(Uri.fromFile((File) msg.obj),
							"application/vnd.android.package-archive");
					// The archive MIME type lets the system package installer handle the file URI.
					startActivity(intent);
					break;
				case 111:
					SysApplication.pd.dismiss();
					Intent intent_jpush = new Intent(MoreMainActivity.this,MorePushSettingActivity.class);
		            startActivity(intent_jpush);
		            // Finishing here keeps this screen off the back stack under the push settings
		            // screen.
		            MoreMainActivity.this.finish();

					break;
				case 222:
					SysApplication.pd.dismiss();
					Toast.makeText(MoreMainActivity.this,"\u8bf7\u5148\u767b\u5f55",Toast.LENGTH_SHORT).show();
					Intent intent_push = new Intent(MoreMainActivity.this,LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("apply_for","push");
					bundle.putString("resume","123456789");
					bundle.putString("id","ttt");
					// LoginActivity receives these literal extras, with "apply_for" set to "push".
					intent_push.putExtras(bundle);
					startActivity(intent_push);
					MoreMainActivity.this.finish();
					System.out.println("*******************");
					break;
				default:
					break;
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly, and the event still goes on to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
//	查看版本号

	private String getVersionName(Context mcontext) {

		//获取packagemanager的实例

		
		try {
			// The result is also kept in the versionName field.
			versionName = mcontext.getPackageManager()
					.getPackageInfo(mcontext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// On NameNotFoundException this returns the field's earlier value, which is null on a
		// first call, and getdata then sends "vnull".
		return versionName;

		}

	/**
	 * Returns true only when the file exists, parses as an archive with signatures, has this app's
	 * package name, and carries exactly the installed package's signatures.
	 */
	private boolean isSignedLikeThisApp(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// A null archive means the file could not be parsed as a package; a different package name
		// rejects it before any signatures are compared.
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the arrays in order, element by element, so an extra
			// certificate or the same ones in another order fail the check.
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * Upgrade query: a status "1" reply saves data and sends message 1, and a status "0" reply
	 * saves errormsg and sends message 2. Any other status sends nothing, so the loading dialog
	 * stays open.
	 */
	private void getdata(){
		SysApplication.pd = new MyLoadingDialog(MoreMainActivity.this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phonekey", URLConstants.PHONEKEY));
		params.add(new BasicNameValuePair("mact", "upgrade"));
		// A versionName of "2.1" is sent as "v2.1".
		params.add(new BasicNameValuePair("version", "v"+getVersionName(MoreMainActivity.this)));

		HttpUtil.doPostAsyn(MoreMainActivity.this, "http://www.app-server.example/phone/index.php",
				params, new HttpUtil.CallBack() {
					
					@Override
					public void onRequestComplete(String result) {
						
						try {
							jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							if(status.equals("1")){
								data = jsonObject.getString("data");
								Message msg = new Message();
								msg.what = 1;
								myHandler.sendMessage(msg);
							}else if(status.equals("0")){
								errormsg = jsonObject.getString("errormsg");
								Message msg = new Message();
								msg.what = 2;
								myHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							
							e.printStackTrace();
							SysApplication.pd.dismiss();
						}
					}
				});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(MoreMainActivity.this);
		// Applied again on every resume, so a colour chosen in the skin screen shows when the user
		// returns here.
		titlebar.setBackgroundColor(
				getResources().getColor(SetTitleBackground.SetTitleBackground(this)));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// JPushInterface.onPause is paired with the onResume call above for every visible period.
		JPushInterface.onPause(MoreMainActivity.this);
	}
	
}
