/*
 * Receives callbacks from the push library's base receiver and turns each one into a status text
 * that is logged under one tag and shown as a short toast. A shown notification also sends a
 * fixed-action broadcast before its toast. The click and text-message callbacks parse the optional
 * custom content as JSON and log its "key" entry.
 */
package com.drararia.westore.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广播接收者
 */
public class MessageReceiver extends XGPushBaseReceiver {

	/**
	 * Built once per receiver instance with only an action string and no extras, then re-sent
	 * unchanged on every shown notification.
	 */
	private Intent updateListIntent = new Intent("com.hatao.androidclient.activity.UPDATE_LISTVIEW");

	// 通知被打开
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {

		// A null context or message ends the callback before anything is logged or shown.
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Only action types 0 and 2 set a message; any other type leaves text empty, so an empty
		// string is logged and toasted at the end.
		if (message.getActionType() == 0L) {
			// 通知在通知栏被点击
			text = "通知被打开 :" + message;
		} else if (message.getActionType() == 2L) {
			// 通知被清除
			text = "通知被清除 :" + message;
		}

		// 获取自定义key-value
		String customContent = message.getCustomContent();
		// This toast is separate from the one at the end, so each callback shows two toasts in a
		// row; every type other than 2 is labelled as a click here.
		Toast.makeText(context, "广播接收到通知被" + (message.getActionType() == 2L ? "清除:" : "点击:") + message.toString(), Toast.LENGTH_SHORT).show();
		// A non-null "key" entry is logged; malformed JSON is printed and otherwise ignored, so
		// the callback still reaches its final log and toast.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d("TPushHataoReceiver", "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		Log.d("TPushHataoReceiver", text);
		showToast(context, text);
	}

	// 通知被展示
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult message) {

		if (context == null || message == null) {
			return;
		}

		context.sendBroadcast(updateListIntent);
		showToast(context, "您有1条新消息, " + "通知被展示 ， " + message.toString());
	}

	// 反注册
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		// Error code 0 means success; any other code is appended to the failure text.
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		Log.d("TPushHataoReceiver", text);
		showToast(context, text);
	}

	// 注册
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = message + "注册成功";
			// 在这里拿token
			@SuppressWarnings("unused")
			String token = message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		Log.d("TPushHataoReceiver", text);
		showToast(context, text);
	}

	// 设置Tag
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		Log.d("TPushHataoReceiver", text);
		showToast(context, text);
	}

	// 删除Tag
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		Log.d("TPushHataoReceiver", text);
		showToast(context, text);
	}

	// 文本消息信息的处理
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// Uses the message's toString, then applies the same custom-content JSON handling as the
		// click callback.
		String text = "收到消息:" + message.toString();
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d("TPushHataoReceiver", "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d("TPushHataoReceiver", text);
		showToast(context, text);
	}

	/**
	 * 
	 * @功能：吐司 
	 * @参数：@param context
	 * @param message 要显示的文字
	 * @返回：void
	 */
	private void showToast(Context context, String message) {
		// Every callback funnels its status text through this short toast.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
