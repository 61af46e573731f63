/*
 * Maps the skin index saved by the skin chooser to a title-bar colour resource, defaulting to
 * index 0. The stored value must lie within COLORS.
 */
package com.zalvolin.com.utils;

import android.content.Context;

import com.zalvolin.com.R;

/**
 * 标题栏颜色（换肤）：返回所选皮肤的颜色资源，未选时为第一种
 */
public class SetTitleBackground {
	/** 可选的标题栏颜色，换肤页面按此顺序列出 */
	public static final int[] COLORS = { R.color.title_blue, R.color.title_green,
			R.color.title_red, R.color.title_purple };
	public static final String PREFS_NAME = "skin";
	public static final String KEY_SKIN = "skin";

	public static int SetTitleBackground(Context context) {
		int skin = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_SKIN, 0);
		return COLORS[skin];
	}
}
