/*
 * Home screen. It builds the menu tiles, sets up push and the Alibaba SDK, and loads a rotating ad
 * banner. getdata posts an ad request and compares the returned ad JSON with the copy cached in
 * the "ads" preferences. When the data is new or changed, it clears the Images folder on external
 * storage and loads a bitmap for each ad, then messages MyHandler. The handler dismisses the
 * shared loading dialog. For message 1 it decodes the image files in Images into the ViewFlipper,
 * each scaled to the flipper's size; for message 2 it adds a default picture. Each tile opens a
 * feature screen, and two back presses within two seconds exit the app.
 */
package com.zalvolin.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.AlibabaSDK;
import com.zalvolin.com.View.URLConstants;
import com.zalvolin.com.bean.AdImgBean;
import com.zalvolin.com.business_circle.activity.BusinessCircleMianActivity;
import com.zalvolin.com.job_fair.activity.JobFairMainActivity;
import com.zalvolin.com.job_search.activity.JobSearchActivity;
import com.zalvolin.com.member_center.activity.LoginActivity;
import com.zalvolin.com.more.activity.MoreMainActivity;
import com.zalvolin.com.net.GetBitmapUtils1;
import com.zalvolin.com.net.SysApplication;
import com.zalvolin.com.news.activity.NewsActivity;
import com.zalvolin.com.resume_search.activity.ResumeSearchActivity;
import com.zalvolin.com.tools.MyLoadingDialog;
import com.zalvolin.com.utils.HttpUtil;
import com.zalvolin.com.utils.SetTitleBackground;
import com.taobao.tae.sdk.callback.InitResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener{
	private TextView titlebar_txt,import_keyword;
	private LinearLayout titlebar,lin_business_circle;
	private LinearLayout lin_serch_post,lin_person_center;
	private LinearLayout lin_resume_search,lin_news;
	private LinearLayout lin_job_fair,lin_more;
	private ImageView img,back;
	/**
	 * Parsed ads, each given its bitmap by setBitmapForAdImgBean. The banner itself is built from
	 * the files in Images.
	 */
	private List<AdImgBean> mListOfIndexAds; 
	private ViewFlipper viewpagers;
	private final String TAG="MainActivity";
	private Intent intent;
	private JSONObject jsonObject;
	private MyLoadingDialog pd;
	private String errormsg;
	int srcWidth;
	/**
	 * Created during construction on the main thread, so handleMessage may touch views.
	 */
	private Handler myHandler = new MyHandler();
	
	/**
	 * Bitmaps decoded by the latest message 1, one per banner page.
	 */
	List<Bitmap> bts;
	/**
	 * Decodes the files directly in filePath, in listFiles order. A missing folder gives an empty
	 * list, and an exception returns whatever was decoded so far.
	 */
	public List<Bitmap> getFileDir(String filePath) {
		List<Bitmap> bitmaps=new ArrayList<Bitmap>();
		try {
			File f = new File(filePath);
			File[] files = f.listFiles();// 列出所有文件
			if (files != null) {
				int count = files.length;// 文件个数				
				for (int i = 0; i < count; i++) {
					File file = files[i];
					String filepath = file.getAbsolutePath();// 获取文件路径
					String path=file.getPath();
					// The test checks the suffix only, with no dot, and is case-sensitive, so
					// "x.JPG" is skipped while "xjpg" is tried.
					if (filepath.endsWith("jpg")||filepath.endsWith("png")||filepath.endsWith("gif")) // 判断是否为图片文件
					{					
						Bitmap bm = BitmapFactory.decodeFile(filepath);
						if (bm!=null&&!bm.equals("")) {
							bitmaps.add(bm);
						}else {
							
							// A matching file that fails to decode starts getdata("2"), which
							// refetches the ads and rewrites the cache. Two bad files start two
							// requests.
							getdata("2");
						}
					} else if (file.isDirectory()) {	//（文件夹下面再包含文件夹）
						
						getFileDir(path);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bitmaps;
	}
	
	
	/**
	 * 生成显示缩放后图片的ImageView
	 * @param bitmap
	 * @return
	 */
	private ImageView getImageView(Bitmap bitmap){
		ImageView image=new ImageView(this);		
		// The bitmap is stretched to the flipper's current width and height, without keeping its
		// aspect ratio.
		image.setImageBitmap(zoomImage(bitmap, viewpagers.getWidth(), viewpagers.getHeight()));
		return image;
	}
	/**
	 * 据控件大小动态适配图片
	 * @param bgimage
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,  
			double newHeight) {  
		// 获取这个图片的宽和高  
		float width = bgimage.getWidth();  
		float height = bgimage.getHeight();  
		// 创建操作图片用的matrix对象   
		Matrix matrix = new Matrix();  
		// 计算缩放比例     
		float scaleWidth = ((float) newWidth) / width;  
		// Each axis is scaled on its own. For example, a 400x200 image with a 800x300 target gives
		// factors 2.0 and 1.5, so the result is 800x300.
		float scaleHeight = ((float) newHeight) / height;  
		// 设置缩放比例     
		matrix.postScale(scaleWidth, scaleHeight);  
		//	 建立新的bitmap，其内容是对原bitmap的缩放后的图  
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix,    
				true);  
		// Passing true as the filter flag gives bilinear smoothing while scaling.
		return bitmap;  
	}    

	/**
	 * requestWindowFeature must come before setContentView, or the platform throws. initViews also
	 * starts the first getdata("1").
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置为没有标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		initViews();
		initJPush();
		/**
		 * 初始化AlibabaSDK
		 */
		AlibabaSDK.asyncInit(this, new InitResultCallback() {
			// Both outcomes are only logged, so a failed SDK start does not stop this screen.
			@Override
			public void onSuccess() {
				Log.d(TAG, "AlibabaSDK--->初始化成功！");
			}
			@Override
			public void onFailure(int code, String message) {
				Log.e(TAG, "AlibabaSDK--->初始化异常！错误码：" + code + ",原因：" + message);
			}
		});
		SysApplication.getInstance().addActivity(this);
	}

	public void initViews(){
		titlebar_txt=(TextView) findViewById(R.id.titlebar_txt);
		titlebar_txt.setVisibility(View.VISIBLE);
		titlebar_txt.setText(URLConstants.APP_NAME);
		
		img=(ImageView) findViewById(R.id.img1);
		viewpagers=(ViewFlipper) findViewById(R.id.viewpagers);
		
		titlebar=(LinearLayout) findViewById(R.id.titlebar);
		
		lin_serch_post=(LinearLayout) findViewById(R.id.lin_serch_post);
		lin_serch_post.setOnClickListener(this);
		lin_resume_search=(LinearLayout) findViewById(R.id.lin_resume_search);
		lin_resume_search.setOnClickListener(this);
		lin_job_fair=(LinearLayout) findViewById(R.id.lin_job_fair);
		lin_job_fair.setOnClickListener(this);
		lin_person_center=(LinearLayout) findViewById(R.id.lin_person_center);
		lin_person_center.setOnClickListener(this);
		lin_business_circle=(LinearLayout) findViewById(R.id.lin_business_circle);
		lin_business_circle.setOnClickListener(this);
		lin_news=(LinearLayout) findViewById(R.id.lin_news);
		lin_news.setOnClickListener(this);
		lin_more=(LinearLayout) findViewById(R.id.lin_more);
		lin_more.setOnClickListener(this);
		import_keyword=(TextView) findViewById(R.id.import_keyword);
		import_keyword.setOnClickListener(this);
		
		titlebar.setBackgroundColor(getResources().getColor(SetTitleBackground.SetTitleBackground(this)));
		getdata("1");
	}

	/**
	 * Stores whatever id getRegistrationID returns at this moment under "reg_id" in the
	 * "user_info_id" preferences. commit writes synchronously.
	 */
	@SuppressWarnings("deprecation")
	private void initJPush() {
		JPushInterface.init(getApplicationContext());
		String regId = JPushInterface.getRegistrationID(this);
		Log.d(TAG, "JPush regid--->" + regId);
		SharedPreferences sp = getSharedPreferences("user_info_id", Context.MODE_PRIVATE);
		sp.edit().putString("reg_id", regId).commit();
	}

	/**
	 * mode "1" is the normal load; "2" skips the cache-hit branch so the stored JSON is
	 * overwritten and the Images folder cleared.
	 */
	private void getdata(final String mode) {
		final File mfile;
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "Images"
				+ File.separator;

		// Same Images path that the handler reads for message 1, so the cache checks below decide
		// what the banner shows.
		mfile = new File(path);
		// Each call, including the refetch from getFileDir, replaces the shared dialog that the
		// handler dismisses.
		SysApplication.pd = new MyLoadingDialog(MainActivity.this);
		String REQUEST_URL="http://jobs.example/phone/index.php";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phonekey", URLConstants.PHONEKEY));
		params.add(new BasicNameValuePair("mact", "ad"));
		params.add(new BasicNameValuePair("act", "indexfocus"));
		
		HttpUtil.doPostAsyn(this,REQUEST_URL, params, 
				new HttpUtil.CallBack() {
					
					@Override
					public void onRequestComplete(String result) {
						try{
							jsonObject = new JSONObject(result);
							String status = jsonObject
									.getString("status");
							// msg.what starts at 0. If the status is neither "1" nor "0", it stays
							// 0, and the handler only dismisses the dialog.
							Message msg = new Message();
							if ("1".equals(status)) {
								String ads = jsonObject.getString("data");
								Log.d(TAG, "轮播图广告data--->" + ads);
								SharedPreferences sp = getSharedPreferences("ads", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								String data = sp.getString("data", "");
								Log.d(TAG, "读取轮播广告缓存sp--->" + data);
								
								// Empty cache, for example on first run: clear the folder, store
								// the JSON, then load bitmaps.
								if("".equals(data)){
									clearAdsImageCache(mfile);
									editor.putString("data", ads);
									editor.commit();
									setBitmapForAdImgBean(ads);
									Log.d(TAG, "轮播广告list大小--->" + mListOfIndexAds.size());
									msg.what=1;
								}else if(data.equals(ads) && !mode.equals("2")){
									if(data.equals(ads)){
										if (mfile.exists() && mfile.isDirectory()) {
											// 文件夹存在
											int fileCount = mfile.list().length;
											if (fileCount > 0) {
												// 文件夹中有缓存图片
												msg.what=1;
												
											}else{
												setBitmapForAdImgBean(ads);
												msg.what=1;
											}
										} else {
											setBitmapForAdImgBean(ads);
											msg.what=1;
										}
									}
								}else{
									// Changed data, or mode "2": the new JSON is saved first, then
									// the old images are removed, then the bitmaps are loaded.
									editor.putString("data", ads);
									editor.commit();
									clearAdsImageCache(mfile);
									setBitmapForAdImgBean(ads);
									msg.what=1;
								}
								
							} else if (status.equals("0")) {
								errormsg = jsonObject.getString("errormsg");
								msg.what =2;
								
							}
							myHandler.sendMessage(msg);
							
						}catch(JSONException e){
							e.printStackTrace();
							// Malformed JSON is handled like a server error, so message 2 shows
							// the default banner.
							myHandler.sendEmptyMessage(2);
						}
					}
				});
		

	}

	/**
	 * Runs inside the network callback, before the handler message is sent, so the bitmaps are
	 * fetched before the banner is rebuilt.
	 */
	protected void setBitmapForAdImgBean(String ads) {
		mListOfIndexAds  = JSON.parseArray(ads, AdImgBean.class);
		for (int i = 0; i < mListOfIndexAds.size(); i++) {
			Bitmap bitmap = GetBitmapUtils1
					.getBitmap(mListOfIndexAds.get(i).getImg_path());
			mListOfIndexAds.get(i).setBitmap(bitmap);
		}
	}

	/**
	 * Deletes only the direct children of the folder and ignores each delete result.
	 */
	protected void clearAdsImageCache(File cacheFileDir) {
		if (cacheFileDir.exists()) {
			File[] file = cacheFileDir.listFiles();
			for (int i = 0; i < file.length; i++) {
				file[i].delete();
			}
		}
	}

	/**
	 * The tiles start screens without finishing this one, so back returns here.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			
		case R.id.import_keyword:
			intent=new Intent(this,KeyWordActivity.class);
			startActivity(intent);
			break;
			
		case R.id.lin_serch_post:
			intent=new Intent(this,JobSearchActivity.class);
			startActivity(intent);
			break;
			
		case R.id.lin_resume_search:
			intent=new Intent(this,ResumeSearchActivity.class);
			intent.putExtra("flags", "main");
			startActivity(intent);
			break;
			
		case R.id.lin_job_fair:
			intent=new Intent(this,JobFairMainActivity.class);
			startActivity(intent);
			break;
			
		case R.id.lin_person_center:
			intent=new Intent(this,LoginActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("apply_for", "yes_no");
			bundle.putString("resume", "0");
			bundle.putString("id","nos");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
			
		case R.id.lin_business_circle:
			intent=new Intent(this,BusinessCircleMianActivity.class);
			startActivity(intent);
			break;
			
		case R.id.lin_news:
			intent=new Intent(this,NewsActivity.class);
			startActivity(intent);
			break;
			
		case R.id.lin_more:
			intent=new Intent(this,MoreMainActivity.class);
			startActivity(intent);
			break;
			
		}
		
	}
	
	/**
	 * Time of the last back press that showed the hint. It starts at 0, so the first press always
	 * shows the hint.
	 */
	private long exitTime=0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
			// For example, presses at 10000 ms and 11500 ms are 1500 apart, not over 2000, so exit
			// runs. A press at 12500 after one at 10000 shows the hint again.
			if((System.currentTimeMillis()-exitTime)>2000){
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime=System.currentTimeMillis();
			}else{
				SysApplication.getInstance().exit();
			}
			// Consuming the key keeps the default back handling from finishing this screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		titlebar.setBackgroundColor(getResources().getColor(SetTitleBackground.SetTitleBackground(this)));
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	
	class MyHandler extends Handler{		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed for every message, including what 0.
			SysApplication.pd.dismiss();
			switch(msg.what){
			case 1:
				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + File.separator + "Images"
						+ File.separator;
				// The banner is built from the files on disk, not from mListOfIndexAds, so it
				// shows whatever images the folder holds.
				bts = getFileDir(path);
				Log.d(TAG, "图片的张数--->"+bts.size());
				// The views of an earlier message are replaced, not added to.
				viewpagers.removeAllViews();
				for(int i=0;i<bts.size();i++){					
					viewpagers.addView(getImageView(bts.get(i)));
				}
				break;
			case 2:
				// Message 2 adds the default image without clearing, so earlier pages stay in the
				// flipper.
				ImageView iv=new ImageView(MainActivity.this);
				iv.setImageResource(R.drawable.index_ad_def);
				viewpagers.addView(iv);
				break;	
			}
		}		
	}
	
}
