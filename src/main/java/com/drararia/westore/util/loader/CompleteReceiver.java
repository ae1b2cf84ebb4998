/*
 * Reacts to a finished system download by looking up that download's local file and, when a
 * filename is recorded, asking the held activity to open it with the Android package-archive MIME
 * type, which hands the file to the installer.
 */
package com.drararia.westore.util.loader;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.drararia.westore.activity.account.DownloadTargetActivity;

import java.io.File;

public class CompleteReceiver extends BroadcastReceiver {

	/**
	 * Only used to call startActivity for the install screen, so it must be the activity this
	 * receiver was built with.
	 */
	DownloadTargetActivity activity;

	public CompleteReceiver(DownloadTargetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// 检查下载状态
		if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

			DownloadManager.Query query = new DownloadManager.Query();
			// The query is limited to the id carried in the broadcast; if the extra is absent the
			// default 0 is used instead.
			query.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));

			Cursor cursor = dManager.query(query);
			if (cursor.moveToFirst()) {
				String filename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
				// With no local filename on the row, nothing is launched.
				if(filename != null){
					System.out.println("------filename------"+filename);
					Uri uri=Uri.fromFile(new File(filename));
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
					activity.startActivity(installIntent);
				}
			}
			// Closed whether or not a matching row was found.
			cursor.close();
		}
	}
}
