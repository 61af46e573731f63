/*
 * Holds one ad's img_path as parsed from the JSON list and the Bitmap downloaded for it; the
 * bitmap has a setter but no getter here.
 */
package com.zalvolin.com.bean;

import android.graphics.Bitmap;

/**
 * 首页轮播广告：{"img_path": 图片地址}，bitmap为下载后的图片
 */
public class AdImgBean {
	private String img_path;
	private Bitmap bitmap;

	public String getImg_path() {
		return img_path;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
