/*
 * Measures and empties the app's internal cache directory, and also its external cache directory
 * when external storage is mounted. Sizes are summed recursively from file lengths and then given
 * a unit. Clearing removes every entry inside each directory but keeps the directories.
 */
package com.zalvolin.com.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存管理：计算并清除应用的内部缓存和外部缓存
 */
public class DataCleanManager {

	/** 缓存总大小，带单位，如 "12.5KB" */
	public static String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(cacheSize);
	}

	/** 清除内部和外部缓存目录中的内容 */
	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/** 删除目录下的所有内容，目录本身保留 */
	private static void deleteDir(File dir) {
		// listFiles gives null for a plain file, which ends the recursion; the caller deletes the
		// emptied entry itself.
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			deleteDir(child);
			child.delete();
		}
	}

	private static long getFolderSize(File file) {
		long size = 0;
		File[] children = file == null ? null : file.listFiles();
		if (children == null) {
			return 0;
		}
		for (File child : children) {
			size += child.isDirectory() ? getFolderSize(child) : child.length();
		}
		return size;
	}

	/** 格式化大小：B、KB、MB、GB，保留两位小数 */
	private static String getFormatSize(double size) {
		String[] units = { "B", "KB", "MB", "GB" };
		int unit = 0;
		// Divides by 1024 until the value is below 1024 or the unit reaches GB. For example, 12800
		// bytes becomes 12.5, shown as 12.50KB, while 512 keeps scale 0 and shows as 512B.
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return new BigDecimal(size).setScale(unit == 0 ? 0 : 2, RoundingMode.HALF_UP)
				.toPlainString() + units[unit];
	}
}
