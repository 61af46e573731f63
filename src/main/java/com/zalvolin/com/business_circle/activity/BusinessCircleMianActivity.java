package com.zalvolin.com.business_circle.activity;

import android.app.Activity;

/**
 * 商圈（属于程序的其他部分，这里只供调用者打开）
 */
public class BusinessCircleMianActivity extends Activity {
}
