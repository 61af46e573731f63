/*
 * Downloads an image over HTTP, copies the body into the Images folder on external storage, then
 * decodes the saved file into a Bitmap. It returns null when the status is not 200 or any step
 * throws, and the connection is closed either way.
 */
package com.zalvolin.com.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载广告图片，保存到 SD卡/Images/ 下（文件名取URL最后一段），并返回图片
 */
public class GetBitmapUtils1 {

	/** 下载失败返回null */
	public static Bitmap getBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "Images");
			dir.mkdirs();
			File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.close();
			is.close();
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
