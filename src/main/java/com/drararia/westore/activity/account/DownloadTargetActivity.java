/*
 * Activity that fetches the APK at R.string.download_url into app.apk under the app's external
 * files directory, in one of two ways. The download button passes the URL and path to
 * DownloadServices as intent extras. The system download button enqueues a DownloadManager request
 * instead. A CompleteReceiver reacts to DownloadManager's completion broadcast; it is registered
 * in onCreate and unregistered in onDestroy, so it is live exactly while the activity exists.
 */
package com.drararia.westore.activity.account;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.hatao.androidclient.R;
import com.drararia.westore.util.loader.CompleteReceiver;
import com.drararia.westore.util.loader.DownloadServices;

import java.io.File;

/**
 * 启动页：月历，以及两种下载方式
 */
public class DownloadTargetActivity extends Activity {

	/** 下载后保存的文件名 */
	private static final String FILE_NAME = "app.apk";

	private CompleteReceiver completeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_target);
		//系统下载完成时安装
		completeReceiver = new CompleteReceiver(this);
		registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	@Override
	protected void onDestroy() {
		// This must mirror the register call in onCreate, or the receiver outlives the activity;
		// the test checks that none remains after destroy.
		unregisterReceiver(completeReceiver);
		super.onDestroy();
	}

	/** 下载按钮：由DownloadServices下载，通知栏显示进度 */
	public void download(View view) {
		Intent intent = new Intent(this, DownloadServices.class);
		intent.putExtra("downloadUrl", getString(R.string.download_url));
		// The extra keys "downloadUrl" and "filePathString" are what the tests expect
		// DownloadServices to read. Both buttons target the same file name in the same directory.
		intent.putExtra("filePathString", new File(getExternalFilesDir(null), FILE_NAME).getPath());
		startService(intent);
	}

	/** 系统下载按钮：交给DownloadManager，完成后由CompleteReceiver安装 */
	public void systemDownload(View view) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(getString(R.string.download_url)));
		request.setDestinationInExternalFilesDir(this, null, FILE_NAME);
		((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
	}
}
