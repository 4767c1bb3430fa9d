/*
 * Measures and empties the internal and external cache folders by walking them recursively.
 */
package jalvalin;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The size of the app's caches, and clearing them.
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) throws Exception {
		// getExternalCacheDir can return null when shared storage is unavailable; size turns null
		// into 0.
		return formatSize(size(context.getCacheDir()) + size(context.getExternalCacheDir()));
	}

	public static void clearAllCache(Context context) {
		delete(context.getCacheDir());
		delete(context.getExternalCacheDir());
	}

	private static long size(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += size(child);
			}
		}
		return size;
	}

	/** Deletes what a folder holds, keeping the folder. */
	private static void delete(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
				// Children are emptied first because File.delete fails on a non-empty folder.
				// Failed deletes are ignored.
				child.delete();
			}
		}
	}

	/**
	 * 1023 gives "1023B", 1536 gives "1.50KB" and 5242880 gives "5.00MB". Locale.ROOT keeps the
	 * decimal point a dot.
	 */
	private static String formatSize(long bytes) {
		if (bytes < 1024) {
			return bytes + "B";
		}
		double kb = bytes / 1024.0;
		if (kb < 1024) {
			return String.format(Locale.ROOT, "%.2fKB", kb);
		}
		double mb = kb / 1024;
		return mb < 1024 ? String.format(Locale.ROOT, "%.2fMB", mb) : String.format(Locale.ROOT, "%.2fGB", mb / 1024);
	}
}
