package com.zalvolin.com.resume_search.activity;

import android.app.Activity;

/**
 * 简历搜索（属于程序的其他部分，这里只供调用者打开）
 */
public class ResumeSearchActivity extends Activity {
}
