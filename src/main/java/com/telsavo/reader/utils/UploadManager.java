package com.telsavo.reader.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 * Sends multipart uploads to the legacy api1 host (loopj) and hands each reply to the callback
 * set last.
 */
public class UploadManager {

	private static UploadManager instance;

	private final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
	private TextHttpResponseHandler callback;
	private RequestHandle current;

	public static synchronized UploadManager getInstance() {
		if (instance == null) {
			instance = new UploadManager();
		}
		return instance;
	}

	public void setCallback(TextHttpResponseHandler callback) {
		this.callback = callback;
	}

	/**
	 * Posts params to url, signed in as token. Without a callback the reply is dropped.
	 */
	public void upload(Context context, String url, String token, RequestParams params) {
		client.addHeader("Authorization", "Token token=\"" + token + "\"");
		client.addHeader("zhauth", token);
		current = client.post(context, url, params, callback);
	}

	/** Whether the last upload sent is still running. */
	public boolean isUploading() {
		return current != null && !current.isFinished() && !current.isCancelled();
	}

	/**
	 * Reports an upload that could not be sent (its file is missing) as a failure.
	 */
	public void fail(Throwable error) {
		if (callback != null) {
			callback.onFailure(0, null, (String) null, error);
		}
	}
}
