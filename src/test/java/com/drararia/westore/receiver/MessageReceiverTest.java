/*
 * Robolectric tests that drive whatever receiver the manifest registers for
 * XGPushBaseReceiver.ACTION by broadcasting a callback name with extras. They then check the
 * toast, log entry or broadcast that results. The cases cover text messages with JSON custom
 * content, and shown notifications that must trigger an UPDATE_LISTVIEW broadcast. They also cover
 * register success and error codes, and clicked versus cleared notifications, including custom
 * content that is not JSON.
 */
package com.drararia.westore.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Sends the push stand-in's broadcast, as the push service would, and returns the toast it led to. */
	private String push(String callback, Intent extras) {
		app.sendBroadcast(extras.setAction(XGPushBaseReceiver.ACTION)
				.putExtra(XGPushBaseReceiver.EXTRA_CALLBACK, callback));
		// Delivery is queued on the paused main looper, so it must be idled first. Otherwise the
		// latest toast would still be the previous one.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void textMessageAndShownNotificationReachTheReceiver() {
		String toast = push("text", new Intent()
				.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "hello")
				.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"key\":\"v\"}"));
		assertTrue(toast, toast.startsWith("收到消息:") && toast.contains("hello"));
		// The custom content {"key":"v"} is expected to be parsed as JSON, with the value of key
		// logged under this tag.
		assertEquals("get custom value:v", ShadowLog.getLogsForTag("TPushHataoReceiver").get(0).msg);

		toast = push("showed", new Intent().putExtra(XGPushBaseReceiver.EXTRA_TITLE, "news"));
		assertTrue(toast, toast.startsWith("您有1条新消息") && toast.contains("news"));
		boolean updateSent = false;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			updateSent |= "com.hatao.androidclient.activity.UPDATE_LISTVIEW".equals(sent.getAction());
		}
		assertTrue(updateSent);
	}

	@Test
	public void registerResultToastsSuccessOrErrorCode() {
		String toast = push("register", new Intent().putExtra(XGPushBaseReceiver.EXTRA_TOKEN, "tok"));
		assertTrue(toast, toast.contains("tok") && toast.endsWith("注册成功"));
		// A nonzero errorCode selects the failure branch; the call above leaves it at the default
		// of 0.
		toast = push("register", new Intent().putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 5));
		assertTrue(toast, toast.endsWith("注册失败，错误码：5"));
	}

	@Test
	public void clickWithCustomContentNotJsonAndClearToastTheirAction() {
		String toast = push("clicked", new Intent()
				.putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, 0L)
				.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "not json"));
		assertTrue(toast, toast.startsWith("通知被打开 :"));

		toast = push("clicked", new Intent().putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, 2L));
		assertTrue(toast, toast.startsWith("通知被清除 :"));
		// A clear is expected to raise a second toast carrying the same detail after a different
		// prefix.
		assertTrue(ShadowToast.showedToast("广播接收到通知被清除:" + toast.substring("通知被清除 :".length())));
	}
}
