/*
 * Stand-in for the push SDK: not the SDK. A text (pass-through) message.
 */
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushTextMessage extends XGPushMessage {

	XGPushTextMessage(Intent intent) {
		super(intent);
	}
}
