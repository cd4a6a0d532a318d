package com.telsavo.reader.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.telsavo.reader.net.response.ZHResponse;

import org.apache.http.Header;

/**
 * Turns the reply of an image upload into a message for the handler: 101 with the image url
 * ("imgUrl") when the server took it, 102 when the request failed, 103 when the server refused it
 * and 104 when the reply could not be read.
 */
public class UploadCallback extends TextHttpResponseHandler {

	private final Handler handler;

	public UploadCallback(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		ZHResponse<String> response = null;
		try {
			response = new Gson().fromJson(responseString, new TypeToken<ZHResponse<String>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (response == null) {
			handler.sendEmptyMessage(104);
		} else if (response.getCode() == 200) {
			Message msg = handler.obtainMessage(101);
			Bundle data = new Bundle();
			data.putString("imgUrl", response.getResult());
			msg.setData(data);
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(103);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		handler.sendEmptyMessage(102);
	}
}
