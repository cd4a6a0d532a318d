package com.telsavo.reader.net.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

/**
 * 接口返回的统一外壳：{"code": 状态码, "message": 提示, "result": 数据}
 */
public class ZHResponse<T> implements Serializable {

	private int code;

	private String message;

	private T result;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	/** Parses a reply body of this envelope; the type token names the result type. */
	public ZHResponse<T> fromJson(String json, TypeToken<ZHResponse<T>> type) {
		return new Gson().fromJson(json, type.getType());
	}
}
