/*
 * Stand-in for the Alibaba SDK entry point, which cannot be had here. Nothing is initialised:
 * the result, always a success, is reported to the callback.
 */
package com.alibaba.sdk.android;

import android.content.Context;

import com.taobao.tae.sdk.callback.InitResultCallback;

public class AlibabaSDK {

	public static void asyncInit(Context context, InitResultCallback callback) {
		callback.onSuccess();
	}
}
