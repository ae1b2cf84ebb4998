/*
 * Stand-in for the push SDK: not the SDK. The result of registering, with the device token.
 */
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushRegisterResult {

	private final String token;

	XGPushRegisterResult(Intent intent) {
		token = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TOKEN);
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "XGPushRegisterResult [token=" + token + "]";
	}
}
