/*
 * Main-thread handler that turns DownloadTask's messages into notification updates. PROGRESS moves
 * the bar to arg1 percent, DONE sets it to 100 and stops the service, and FAILED shows a toast and
 * stops the service.
 */
package com.drararia.westore.util.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * 更新Notification的Handler：接收DownloadTask的消息
 */
public class DownloadHandler extends Handler {

	private final DownloadServices service;

	public DownloadHandler(DownloadServices service) {
		// It is bound to the main looper, so notification and Toast calls run on the UI thread
		// whatever thread DownloadTask posts from.
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case DownloadTask.PROGRESS:
			service.notification.setProgress(msg.arg1);
			break;
		case DownloadTask.DONE:
			service.notification.setProgress(100);
			service.stopSelf();
			break;
		case DownloadTask.FAILED:
			Toast.makeText(service, "下载失败", Toast.LENGTH_SHORT).show();
			service.stopSelf();
			break;
		}
	}
}
