package com.zalvolin.com.member_center.activity;

import android.app.Activity;

/**
 * 会员登录（属于程序的其他部分，这里只供调用者打开）
 */
public class LoginActivity extends Activity {
}
