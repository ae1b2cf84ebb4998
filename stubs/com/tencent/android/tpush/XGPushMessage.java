/*
 * Stand-in for the push SDK: not the SDK. What the stand-in's message results share: the title,
 * content and custom content read from the stand-in's broadcast.
 */
package com.tencent.android.tpush;

import android.content.Intent;

abstract class XGPushMessage {

	private final String title;
	private final String content;
	private final String customContent;

	XGPushMessage(Intent intent) {
		title = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
		content = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
		customContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [title=" + title + ", content=" + content
				+ ", customContent=" + customContent + "]";
	}
}
