/*
 * Process-wide singleton that collects the activities passed to addActivity and finishes them all
 * in exit, which then empties the list. It also holds pd, the static loading dialog that screens
 * share.
 */
package com.zalvolin.com.net;

import android.app.Activity;

import com.zalvolin.com.tools.MyLoadingDialog;

import java.util.LinkedList;
import java.util.List;

/**
 * Activity管理：记录打开的Activity，退出时统一关闭
 */
public class SysApplication {
	private static SysApplication instance;
	/** 各页面共用的加载对话框 */
	public static MyLoadingDialog pd;
	private List<Activity> mList = new LinkedList<Activity>();

	private SysApplication() {
	}

	/**
	 * synchronized so two threads cannot both see null and create two instances.
	 */
	public synchronized static SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	/** 添加Activity */
	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	/** 关闭所有添加过的Activity */
	public void exit() {
		for (Activity activity : mList) {
			if (activity != null) {
				activity.finish();
			}
		}
		mList.clear();
	}
}
