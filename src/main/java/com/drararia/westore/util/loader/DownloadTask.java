/*
 * Runnable that streams downloadUrl over HttpURLConnection into filePath in 8 KB chunks and
 * reports to a Handler. It sends PROGRESS messages with the whole percent in arg1, then DONE, or
 * FAILED on an IOException. cancel may be called from another thread, which is why the flag is
 * volatile. It ends the copy loop after the current chunk and suppresses DONE and FAILED, but
 * bytes already written stay in the file.
 */
package com.drararia.westore.util.loader;

import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载任务：把downloadUrl下载到filePath，并把进度发给handler
 */
public class DownloadTask implements Runnable {

	/** 进度消息，arg1为百分比 */
	static final int PROGRESS = 0;
	/** 下载完成 */
	static final int DONE = 1;
	/** 下载失败 */
	static final int FAILED = 2;

	private final Handler handler;
	private final String downloadUrl;
	private final String filePath;
	private volatile boolean cancelled;

	public DownloadTask(Handler handler, String downloadUrl, String filePath) {
		this.handler = handler;
		this.downloadUrl = downloadUrl;
		this.filePath = filePath;
	}

	/** 停止下载，不再发消息 */
	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
			// This is -1 when the server sends no length; progress is then never reported, only
			// DONE.
			long total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(filePath);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int read, percent = -1;
				while (!cancelled && (read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					done += read;
					//进度变化时才通知
					if (total > 0 && done * 100 / total != percent) {
						percent = (int) (done * 100 / total);
						handler.obtainMessage(PROGRESS, percent, 0).sendToTarget();
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (!cancelled) {
				handler.sendEmptyMessage(DONE);
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (!cancelled) {
				handler.sendEmptyMessage(FAILED);
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
