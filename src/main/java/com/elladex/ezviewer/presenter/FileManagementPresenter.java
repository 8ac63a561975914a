/*
 * Copies a stored media file into the public DCIM/Camera folder under a timestamped name, and
 * deletes file records along with their files, all through one process-wide instance. getInstance
 * must first be called with a non-null context, and that context is kept and used for the
 * broadcasts, toasts and database access of both operations.
 */
package com.elladex.ezviewer.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.FileUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.model.db.bean.FileBean;
import com.elladex.ezviewer.model.db.bean.FileManagerBean;

import java.io.File;

public class FileManagementPresenter {

	private static final boolean debug = true;

	private Context mContext;

	private static FileManagementPresenter fileManagementPresenter;
	/**
	 * Zero-length array used only as the monitor for getInstance.
	 */
	private static byte[] lock = new byte[0];

	private FileManagementPresenter(Context context) {
		mContext = context;
	}

	public static FileManagementPresenter getInstance(Context context) {
		synchronized (lock) {
			if (fileManagementPresenter == null) {
				// Later calls return the existing instance and ignore their context argument.
				if (context != null) {
					fileManagementPresenter = new FileManagementPresenter(
							context);
				} else {
					return null;
				}
			}
			return fileManagementPresenter;
		}
	}

	public void exportFile(FileBean fileBean) {
		String pathName = fileBean.getPath();
		// The last dot-separated piece becomes the extension, so /a/b/clip.mp4 gives mp4.
		String[] type = pathName.split("\\.");
		String libName = AbDateUtil.getStringByFormat(
				System.currentTimeMillis(), "yyyy-MM-dd_HH-mm-ss-SSS");
		File sdCardDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// Creates DCIM/Camera when it is missing, before the copy is written there.
		File sdCardDirFile = new File(sdCardDir.getPath(), "Camera");
		if (!sdCardDirFile.exists()) {
			sdCardDirFile.mkdirs();
		}
		// The copy is named after the current time in yyyy-MM-dd_HH-mm-ss-SSS form, with the
		// source extension kept.
		String libPath = sdCardDir.toString() + "/Camera/" + libName + "."
				+ type[type.length - 1];
		FileUtil.copyFile(pathName, libPath);
		// 更新媒体库
		Uri uri = Uri.parse("file://" + libPath);
		// The media scanner broadcast lets gallery apps see the copied file.
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				uri);
		mContext.sendBroadcast(scanIntent);
		ToastUtil.shortShow(mContext, R.string.file_export_success);
	}

	public long deleteFile(FileManagerBean fileBean) {
		// The database row is removed first and then the file at the stored path; the DAO's delete
		// result is what the method returns.
		long imDelete = LocalDataModel.getInstance(mContext).mFmdao
				.imDelete(fileBean.getId());
		File file = new File(fileBean.getPath());
		file.delete();
		KLog.i(debug, KLog.wrapKeyValue("imDelete", imDelete));
		return imDelete;
	}
}
