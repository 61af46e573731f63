package com.zalvolin.com.resume_search.activity;

import android.app.Activity;

/**
 * 简历关键字搜索结果（属于程序的其他部分，这里只供调用者打开）
 */
public class KeyWordResultActivity extends Activity {
}
