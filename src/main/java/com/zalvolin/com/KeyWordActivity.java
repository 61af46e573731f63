/*
 * Keyword search screen. On creation it builds the views, prepares a drop-down menu that sets the
 * search-mode label, and posts a hot-word request. The request's callback hands its result to a
 * Handler, which fills a grid with the returned words. Tapping a word copies it into the text box
 * and marks it selected. The search button reads the mode label to pick which result screen gets
 * the typed keyword. The loading dialog lives in the static SysApplication.pd, so getdata must
 * assign it before any message dismisses it.
 */
package com.zalvolin.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.zalvolin.com.View.URLConstants;
import com.zalvolin.com.adapter.GridAdapter;
import com.zalvolin.com.bean.KeysData;
import com.zalvolin.com.job_search.activity.JobKeyWordResultActivity;
import com.zalvolin.com.net.SysApplication;
import com.zalvolin.com.resume_search.activity.KeyWordResultActivity;
import com.zalvolin.com.tools.MyLoadingDialog;
import com.zalvolin.com.utils.HttpUtil;
import com.zalvolin.com.utils.SetTitleBackground;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热搜字首页面
 */
public class KeyWordActivity extends Activity implements View.OnClickListener {

	/**
	 * Built in onCreate, so it is never null by the time a click arrives. Its two items write the
	 * mode label into text.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * text holds the search mode label. onClick matches it against the exact strings "搜职位" and
	 * "搜简历", so any other value makes the search button do nothing.
	 */
	private TextView keyword, text;
	private LinearLayout linear_keyword;
	private TextView titlebar_txt;
	private ImageView titlebar_img;
	private LinearLayout titlebar;
	private JSONObject jsonObject;
	private MyLoadingDialog pd;
	/**
	 * Written on the network callback before message 2 is sent, then shown as a toast by the
	 * handler.
	 */
	private String errormsg;
	private GridView gridview;
	/**
	 * Replaced on each status "1" response. The grid adapter and the item listener both index this
	 * same list by position.
	 */
	private List<KeysData> keydata;
	private EditText edt_key;
	private GridAdapter adapters;
	private String values;

	/**
	 * initPopupWindow must run before any click, because onClick calls isShowing on mPopupWindow
	 * without a null check. getdata runs after the grid and text box are found.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_keyword);
		initview();
		initPopupWindow();
		getdata();
		SysApplication.getInstance().addActivity(this);
	}

	private void initview() {
		titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
		titlebar_img = (ImageView) findViewById(R.id.back);
		linear_keyword = (LinearLayout) findViewById(R.id.img_keyword);

		titlebar = (LinearLayout) findViewById(R.id.titlebar);
		keyword = (TextView) findViewById(R.id.keyword);
		text = (TextView) findViewById(R.id.text);
		edt_key = (EditText) findViewById(R.id.edt_key);
		gridview = (GridView) findViewById(R.id.grideview);

		linear_keyword.setOnClickListener(this);
		keyword.setOnClickListener(this);

		titlebar_txt.setText("搜索");
		titlebar_img.setVisibility(View.VISIBLE);
		titlebar_img.setOnClickListener(this);

		// SetTitleBackground returns a color resource id, which is resolved here and applied again
		// in onResume.
		titlebar.setBackgroundColor(getResources().getColor(
				SetTitleBackground.SetTitleBackground(this)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.img_keyword:
			// Toggles the menu: a menu that is showing is closed; otherwise it is shown 12 pixels
			// below linear_keyword.
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();

			} else {
				// mPopupWindow is already set, so this call only dismisses it before it is shown
				// again.
				getPopupWindow();
				mPopupWindow.showAsDropDown(linear_keyword, 0, 12);
			}
			break;
		case R.id.back:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.keyword:
			// Both result screens receive "keys" = "1" and the trimmed box text as "key", which
			// may be empty. finish then removes this screen from the back stack.
			if ("搜职位".equals(text.getText().toString())) {
				Intent intents = new Intent(this,
						JobKeyWordResultActivity.class);
				intents.putExtra("keys", "1");

				intents.putExtra("key", edt_key.getText().toString().trim());

				startActivity(intents);
				finish();

			} else if ("搜简历".equals(text.getText().toString())) {
				Intent intents = new Intent(this,
						KeyWordResultActivity.class);
				intents.putExtra("keys", "1");
				intents.putExtra("key", edt_key.getText().toString().trim());
				startActivity(intents);
				finish();

			}

			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Opens MainActivity and finishes this screen, then still passes the key to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intents = new Intent(KeyWordActivity.this, MainActivity.class);
			startActivity(intents);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void getPopupWindow() {

		if (null != mPopupWindow) {
			mPopupWindow.dismiss();

		} else {
			initPopupWindow();
		}
	}

	/**
	 * Builds a focusable window sized to its content. Both items close it and change only the
	 * label, not the results.
	 */
	public void initPopupWindow() {
		Log.d("test", "txtShakesssssss");
		// 获取自定义布局文件popupwindow.xml的视图
		View popupWindow_view = LinearLayout.inflate(this,
				R.layout.popupwindow, null);
		// 创建PopupWindow实例，宽高随内容自适应
		mPopupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set because PopupWindow uses it to close on outside touches and
		// the back key.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		TextView txtShake = (TextView) popupWindow_view
				.findViewById(R.id.txtShake);
		txtShake.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPopupWindow.dismiss();
				text.setText("搜职位");
				Log.d("test", "txtShake");

			}
		});

		TextView txtMap = (TextView) popupWindow_view.findViewById(R.id.txtMap);
		txtMap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPopupWindow.dismiss();
				text.setText("搜简历");
				Log.d("test", "txtMap");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		titlebar.setBackgroundColor(getResources().getColor(
				SetTitleBackground.SetTitleBackground(this)));
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * 获取热搜字首页数据
	 */
	public void getdata() {
		// Each call replaces the shared dialog. It is dismissed by the handler's cases 1 and 2 or
		// by the JSON error branch.
		SysApplication.pd = new MyLoadingDialog(this);
		String req = "http://jobs.example/phone/index.php";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phonekey", URLConstants.PHONEKEY));
		params.add(new BasicNameValuePair("mact", "hotword"));

		// Status "1" fills keydata and "0" passes on the server's error text; malformed JSON
		// dismisses the dialog, and any other status sends no message, so the dialog is not dismissed.
		HttpUtil.doPostAsyn(this,req, params, new HttpUtil.CallBack() {

			@Override
			public void onRequestComplete(String result) {
				try {
					// keydata and errormsg are written before sendMessage, so the handler reads
					// values that are already set.
					jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					if (status.equals("1")) {
						String data = jsonObject.getString("data");
						// The "data" field is itself a JSON array string, parsed into KeysData
						// objects with fastjson.
						keydata = JSON.parseArray(data, KeysData.class);
						Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessage(msg);

					} else if (status.equals("0")) {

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

	/**
	 * Runs on the main thread because myHandler is created during activity construction, so it may
	 * touch views.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				SysApplication.pd.dismiss();
				// A new adapter and listener are attached on each success. The listener reads
				// keydata by grid position, so both must use the same list.
				adapters = new GridAdapter(KeyWordActivity.this, keydata);
				gridview.setAdapter(adapters);
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Copies the chosen word into the search box, then redraws the grid so the
						// picked cell shows as selected.
						edt_key.setText(keydata.get(position).getW_word());
						adapters.setSelection(position);
						adapters.notifyDataSetChanged();

					}
				});
				break;
			case 2:
				SysApplication.pd.dismiss();
				Toast.makeText(KeyWordActivity.this, errormsg, Toast.LENGTH_SHORT)
						.show();
				break;

			}
		}
	}

	/**
	 * Initialised at construction, before onCreate calls getdata, so the callback always finds a
	 * handler.
	 */
	private Handler myHandler = new MyHandler();

}
