/*
 * Downloads a URL into the external storage root, named after the URL's last path segment. It
 * reports the content length to a Handler and the bytes copied so far to a ProgressDialog, and
 * throws on a non-200 status.
 */
package com.zalvolin.com.utils;

import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：下载安装包
 */
public class AppUpdate {

	/**
	 * 下载url指向的文件到SD卡，总长度以msg.arg1发给handler，进度写入pd；失败时抛出异常
	 */
	public static File getFileFromServer(String url, ProgressDialog pd, Handler handler) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(5000);
			if (conn.getResponseCode() != 200) {
				throw new IOException("下载失败：" + conn.getResponseCode());
			}
			// The Content-Length value is used both as the dialog maximum and as arg1 of the
			// message, so the handler learns the size before copying starts.
			int length = conn.getContentLength();
			pd.setMax(length);
			Message msg = handler.obtainMessage();
			msg.arg1 = length;
			handler.sendMessage(msg);
			File file = new File(Environment.getExternalStorageDirectory(),
					url.substring(url.lastIndexOf('/') + 1));
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// Progress is cumulative, so after three full 1024-byte reads it stands at 3072.
				pd.setProgress(total);
			}
			fos.close();
			is.close();
			return file;
		} finally {
			conn.disconnect();
		}
	}
}
