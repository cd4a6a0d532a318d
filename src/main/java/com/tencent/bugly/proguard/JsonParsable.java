/*
 * Lets a type fill its own fields from a JSONObject.
 */
package com.tencent.bugly.proguard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可json化接口
 */
public interface JsonParsable {
    public void parseJson(JSONObject json) throws JSONException;
}
