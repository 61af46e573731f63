/*
 * Stand-in for the Alibaba (Taobao TAE) SDK's init callback, which cannot be had here.
 */
package com.taobao.tae.sdk.callback;

public interface InitResultCallback {

	void onSuccess();

	void onFailure(int code, String message);
}
