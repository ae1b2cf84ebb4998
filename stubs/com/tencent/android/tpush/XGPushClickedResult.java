/*
 * Stand-in for the push SDK: not the SDK. A notification clicked (action type 0) or cleared (2).
 */
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult extends XGPushMessage {

	private final long actionType;

	XGPushClickedResult(Intent intent) {
		super(intent);
		actionType = intent.getLongExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, 0L);
	}

	public long getActionType() {
		return actionType;
	}

	@Override
	public String toString() {
		return super.toString() + " actionType=" + actionType;
	}
}
