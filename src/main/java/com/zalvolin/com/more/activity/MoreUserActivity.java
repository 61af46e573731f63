package com.zalvolin.com.more.activity;

import android.app.Activity;

/**
 * 用户反馈（属于程序的其他部分，这里只供调用者打开）
 */
public class MoreUserActivity extends Activity {
}
