package com.mv.szpxe.photopicker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选择结果: LocalAlbumActivity 填入选中的图片, 调用方读取后清空。
 */
public class LocalImageHelper {
	private static LocalImageHelper instance;
	private final List<LocalFile> checkedItems = new ArrayList<LocalFile>();
	private boolean resultOk;

	/** Creates a fresh instance, dropping any earlier selection. */
	public static void init(Context context) {
		instance = new LocalImageHelper();
	}

	/** Null until init has been called. */
	public static LocalImageHelper getInstance() {
		return instance;
	}

	public boolean isResultOk() {
		return resultOk;
	}

	public void setResultOk(boolean resultOk) {
		this.resultOk = resultOk;
	}

	public List<LocalFile> getCheckedItems() {
		return checkedItems;
	}

	public static class LocalFile {
		private String originalUri;

		/** The picture's content Uri as a String. */
		public String getOriginalUri() {
			return originalUri;
		}

		public void setOriginalUri(String originalUri) {
			this.originalUri = originalUri;
		}
	}
}
