/*
 * Stand-in for the push SDK: not the SDK. A notification that was shown.
 */
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushShowedResult extends XGPushMessage {

	XGPushShowedResult(Intent intent) {
		super(intent);
	}
}
