package com.zalvolin.com.job_fair.activity;

import android.app.Activity;

/**
 * 招聘会（属于程序的其他部分，这里只供调用者打开）
 */
public class JobFairMainActivity extends Activity {
}
