/*
 * Static helpers. One turns a picked photo's URI into a file path; the other two return folders
 * under external storage, creating them on the way.
 */
package com.ixlemex.BedroomFrames.imageview;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Where photos come from and where framed pictures go.
 */
public class StorageUtils {
	/**
	 * The file path behind a photo's URI: a file:// URI's own path, a content:// one through
	 * MediaStore's DATA column (null when the provider has no such row).
	 */
	public static String getPathFromUri(Uri uri, Context context) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row is read, and an empty cursor gives null. The finally closes the
			// cursor on every path, including a throw from getString.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** The Bedroom_Frames folder that saved pictures go to, made when missing. */
	public static File getPublicDirectiry() {
		return folder("Bedroom_Frames");
	}

	/** The folder for edited copies of photos, made when missing. */
	public static File getCacheDirectory() {
		return folder("Bedroom_Frames/.cache");
	}

	private static File folder(String name) {
		File folder = new File(Environment.getExternalStorageDirectory(), name);
		// For the .cache folder, mkdirs also creates Bedroom_Frames. The File is returned whether
		// or not the folder exists afterwards.
		folder.mkdirs();
		return folder;
	}
}
