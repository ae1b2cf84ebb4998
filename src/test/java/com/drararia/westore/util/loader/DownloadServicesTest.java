/*
 * Robolectric tests of DownloadServices against a local HttpServer on a free loopback port. The
 * server serves 300000 seeded random bytes at /app.apk, and any other path gets a 404. Each test
 * starts the service with the extras DownloadTargetActivity sends and pumps the main looper until
 * the service stops itself. It then checks the saved file, the notification's icon, layout, title,
 * progress and target, or the toasts for missing extras and a failed download.
 */
package com.drararia.westore.util.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drararia.westore.activity.account.DownloadTargetActivity;
import com.hatao.androidclient.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class DownloadServicesTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final byte[] served = new byte[300000];
	private final File file = new File(app.getExternalFilesDir(null), "app.apk");
	private HttpServer server;

	@Before
	public void serve() throws Exception {
		// Seed 7 gives the same payload on every run, so a byte mismatch points at the download
		// rather than the data.
		new Random(7).nextBytes(served);
		// Port 0 lets the system choose a free port, which url() reads back.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/app.apk", exchange -> {
			// Sending the exact length gives the client a positive content length, so a percentage
			// can be computed.
			exchange.sendResponseHeaders(200, served.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(served);
			}
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private DownloadServices start(String downloadUrl, String filePath) {
		Intent intent = new Intent(app, DownloadServices.class)
				.putExtra("downloadUrl", downloadUrl).putExtra("filePathString", filePath);
		// create followed by startCommand(0, 1) drives the service through onCreate and
		// onStartCommand with flags 0 and start id 1.
		return Robolectric.buildService(DownloadServices.class, intent).create().startCommand(0, 1).get();
	}

	/** The task reports to the main looper, which is paused: run it until the service stops itself. */
	private void awaitStop(DownloadServices service) throws InterruptedException {
		// This allows at most 1000 rounds of 10 ms, about ten seconds, before the assertion fails.
		for (int i = 0; i < 1000 && !shadowOf(service).isStoppedBySelf(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void downloadLandsAtPathWithNotificationAt100() throws Exception {
		awaitStop(start(url("/app.apk"), file.getPath()));
		assertArrayEquals(served, Files.readAllBytes(file.toPath()));

		// Notification id 1 is expected. Its content view is inflated below to read the title and
		// bar as they would be shown.
		Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
		assertEquals(R.drawable.download, notification.getSmallIcon().getResId());
		assertEquals(R.layout.remote_view, notification.contentView.getLayoutId());
		View shown = notification.contentView.apply(app, new FrameLayout(app));
		assertEquals(app.getString(R.string.recommend_app_name) + "应用下载",
				((TextView) shown.findViewById(R.id.notification_title)).getText().toString());
		assertEquals(100, ((ProgressBar) shown.findViewById(R.id.notification_progress)).getProgress());
		assertEquals(DownloadTargetActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void missingUrlOrPathToastsAndFailedDownloadStops() throws Exception {
		// An empty URL and a null path are each expected to be rejected with their own toast.
		start("", file.getPath());
		assertEquals("请指定文件下载路径", ShadowToast.getTextOfLatestToast());
		start(url("/app.apk"), null);
		assertEquals("请指定文件保存路径", ShadowToast.getTextOfLatestToast());

		// No context matches /missing.apk, so the server answers 404. The test expects the failure
		// toast and a self-stop.
		awaitStop(start(url("/missing.apk"), file.getPath()));
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
	}
}
