/*
 * Wraps one notification id whose custom RemoteViews layout shows an icon, a title and a progress
 * bar. setContent must run before setProgress, because it creates the views and builder that
 * setProgress reuses. Each setProgress call rebuilds and re-posts the whole notification under the
 * same id, replacing the one shown before.
 */
package com.drararia.westore.util.loader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import com.hatao.androidclient.R;

/**
 * 显示下载进度的Notification
 */
public class DownloadNotification {

	private final Context context;
	private final PendingIntent contentIntent;
	private final int id;
	private final NotificationManager manager;
	private Notification.Builder builder;
	private RemoteViews views;

	public DownloadNotification(Context context, PendingIntent contentIntent, int id) {
		this.context = context;
		this.contentIntent = contentIntent;
		this.id = id;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** 显示图标为icon、标题为title、布局为layout的Notification，进度为0 */
	public void setContent(int icon, String title, int layout) {
		// The given layout must contain notification_icon, notification_title and
		// notification_progress, since the calls below address those ids.
		views = new RemoteViews(context.getPackageName(), layout);
		views.setImageViewResource(R.id.notification_icon, icon);
		views.setTextViewText(R.id.notification_title, title);
		builder = new Notification.Builder(context)
				.setSmallIcon(icon)
				.setContent(views)
				.setContentIntent(contentIntent);
		setProgress(0);
	}

	/** 更新进度，percent为0到100 */
	public void setProgress(int percent) {
		views.setProgressBar(R.id.notification_progress, 100, percent, false);
		manager.notify(id, builder.build());
	}
}
