/*
 * Stand-in for the push SDK's receiver base class: not the SDK. The push service is a server that
 * commands devices and is not rebuilt here; this class turns the stand-in's own broadcast (ACTION,
 * with the extras below) into the matching callback, so a push can be sent by hand or by a test.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	public static final String ACTION = "com.tencent.android.tpush.stub.ACTION_PUSH";

	/** Which callback: clicked, showed, register, unregister, setTag, deleteTag or text. */
	public static final String EXTRA_CALLBACK = "callback";
	public static final String EXTRA_ERROR_CODE = "errorCode";
	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_TAG_NAME = "tagName";
	public static final String EXTRA_ACTION_TYPE = "actionType";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_CUSTOM_CONTENT = "customContent";

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	@Override
	public void onReceive(Context context, Intent intent) {
		String callback = intent.getStringExtra(EXTRA_CALLBACK);
		int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
		String tagName = intent.getStringExtra(EXTRA_TAG_NAME);
		if ("clicked".equals(callback)) {
			onNotifactionClickedResult(context, new XGPushClickedResult(intent));
		} else if ("showed".equals(callback)) {
			onNotifactionShowedResult(context, new XGPushShowedResult(intent));
		} else if ("register".equals(callback)) {
			onRegisterResult(context, errorCode, new XGPushRegisterResult(intent));
		} else if ("unregister".equals(callback)) {
			onUnregisterResult(context, errorCode);
		} else if ("setTag".equals(callback)) {
			onSetTagResult(context, errorCode, tagName);
		} else if ("deleteTag".equals(callback)) {
			onDeleteTagResult(context, errorCode, tagName);
		} else if ("text".equals(callback)) {
			onTextMessage(context, new XGPushTextMessage(intent));
		}
	}
}
