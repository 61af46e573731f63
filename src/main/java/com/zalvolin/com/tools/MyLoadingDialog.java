/*
 * ProgressDialog that sets its loading message, ignores taps outside it and shows itself as soon
 * as it is constructed.
 */
package com.zalvolin.com.tools;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载对话框：创建即显示，请求返回后由调用者dismiss
 */
public class MyLoadingDialog extends ProgressDialog {

	public MyLoadingDialog(Context context) {
		super(context);
		setMessage("正在加载...");
		setCanceledOnTouchOutside(false);
		show();
	}
}
