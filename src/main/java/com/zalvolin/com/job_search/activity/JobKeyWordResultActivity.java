package com.zalvolin.com.job_search.activity;

import android.app.Activity;

/**
 * 职位关键字搜索结果（属于程序的其他部分，这里只供调用者打开）
 */
public class JobKeyWordResultActivity extends Activity {
}
