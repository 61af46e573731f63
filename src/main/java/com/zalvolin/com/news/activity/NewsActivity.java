package com.zalvolin.com.news.activity;

import android.app.Activity;

/**
 * 资讯（属于程序的其他部分，这里只供调用者打开）
 */
public class NewsActivity extends Activity {
}
