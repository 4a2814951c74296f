package com.v1.goodstowhich.main;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 取得图片的文件路径 (the file path of a picked image).
 */
public class GetPath {

	/** The path of a file uri, or the data column of a content uri; null when there is none. */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file uri already holds the path; only other uris go to the resolver.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			// No cursor or no row gives null.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed on every path, the early return included.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
