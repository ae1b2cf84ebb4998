/*
 * Robolectric tests of DownloadTargetActivity. They check that it is the launcher activity and
 * opens on the current month's calendar, with the expected day texts and colours. They check that
 * the download button starts DownloadServices with the URL and target path. They also check that a
 * system download enqueues the URL, opens an installer when the completion broadcast arrives, and
 * drops its receiver on destroy.
 */
package com.drararia.westore.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;

import com.drararia.westore.ui.CalendarView;
import com.drararia.westore.util.loader.CompleteReceiver;
import com.drararia.westore.util.loader.DownloadServices;
import com.hatao.androidclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DownloadTargetActivityTest {

	/**
	 * This is the expected text colour for cells outside the shown month.
	 */
	private static final int GREY = Color.parseColor("#CCCCCC");

	@Test
	public void launcherOpensOnThisMonthsCalendar() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(DownloadTargetActivity.class.getName(), RuntimeEnvironment.getApplication()
				.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
		DownloadTargetActivity activity = Robolectric.setupActivity(DownloadTargetActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		CalendarView calendarView = activity.findViewById(R.id.calendar);
		Calendar now = Calendar.getInstance();
		assertEquals(new SimpleDateFormat("yyyy-MMM", Locale.US).format(now.getTime()), calendarView.getYearAndmonth());

		final List<String> texts = new ArrayList<>();
		final List<Integer> colors = new ArrayList<>();
		final List<Integer> fills = new ArrayList<>();
		// This Canvas subclass records each drawRect colour and each drawText string and colour in
		// draw order instead of rendering, so cells can be checked by position.
		calendarView.draw(new Canvas() {
			@Override
			public void drawRect(float left, float top, float right, float bottom, Paint paint) {
				fills.add(paint.getColor());
			}

			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
				colors.add(paint.getColor());
			}
		});
		// Seven weekday headers, Sunday first, are followed by 42 day cells: six rows of seven.
		assertEquals(Arrays.asList("日", "一", "二", "三", "四", "五", "六"), texts.subList(0, 7));
		assertEquals(7 + 42, texts.size());
		assertEquals("today's cell is the selection, filled opaque", 1, fills.size());
		assertEquals(255, Color.alpha(fills.get(0)));
		now.set(Calendar.DAY_OF_MONTH, 1);
		// The number of leading cells from the previous month is the weekday of the 1st minus one,
		// except that a Sunday start gives 7, a full week. For example, a Wednesday (DAY_OF_WEEK
		// 4) gives 3, so cell index 3 holds day 1.
		int leading = now.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : now.get(Calendar.DAY_OF_WEEK) - 1;
		int daysInMonth = now.getActualMaximum(Calendar.DAY_OF_MONTH);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < 42; i++) {
			int day = i - leading + 1;
			// Out-of-month cells are grey, today is red and other days are black. Only in-month
			// cells have their number text compared in this loop.
			int color = day < 1 || day > daysInMonth ? GREY : day == today ? Color.RED : Color.BLACK;
			assertEquals("cell " + i, color, (int) colors.get(7 + i));
			if (color != GREY) {
				assertEquals(String.valueOf(day), texts.get(7 + i));
			}
		}
		// Stepping back from the 1st gives the previous month's last day, expected just before day
		// 1. The cell just after the month's last day must read 1.
		now.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), texts.get(7 + leading - 1));
		assertEquals("1", texts.get(7 + leading + daysInMonth));
	}

	@Test
	public void downloadButtonStartsServiceWithUrlAndPath() {
		DownloadTargetActivity activity = Robolectric.setupActivity(DownloadTargetActivity.class);
		activity.findViewById(R.id.download).performClick();
		// This reads the intent handed to startService without running the service.
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(DownloadServices.class.getName(), started.getComponent().getClassName());
		assertEquals(activity.getString(R.string.download_url), started.getStringExtra("downloadUrl"));
		assertEquals(new File(activity.getExternalFilesDir(null), "app.apk").getPath(),
				started.getStringExtra("filePathString"));
	}

	@Test
	public void systemDownloadCompletionOpensInstaller() {
		ActivityController<DownloadTargetActivity> controller = Robolectric.buildActivity(DownloadTargetActivity.class).setup();
		DownloadTargetActivity activity = controller.get();
		activity.findViewById(R.id.system_download).performClick();
		DownloadManager downloadManager = activity.getSystemService(DownloadManager.class);
		assertEquals(Uri.parse(activity.getString(R.string.download_url)),
				shadowOf(shadowOf(downloadManager).getRequest(0)).getUri());

		// Robolectric never finishes the download: do the system's part
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		// The looper is idled so that the broadcast reaches CompleteReceiver before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file", install.getData().getScheme());

		// Destroying the activity runs onDestroy, whose unregister call the loop below verifies.
		controller.destroy();
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(wrapper.broadcastReceiver instanceof CompleteReceiver);
		}
	}
}
