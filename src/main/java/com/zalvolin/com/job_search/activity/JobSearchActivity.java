package com.zalvolin.com.job_search.activity;

import android.app.Activity;

/**
 * 职位搜索（属于程序的其他部分，这里只供调用者打开）
 */
public class JobSearchActivity extends Activity {
}
