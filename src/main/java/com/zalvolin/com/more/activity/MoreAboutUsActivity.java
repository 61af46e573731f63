package com.zalvolin.com.more.activity;

import android.app.Activity;

/**
 * 关于我们（属于程序的其他部分，这里只供调用者打开）
 */
public class MoreAboutUsActivity extends Activity {
}
