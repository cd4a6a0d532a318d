/*
 * Builds the properties for an "$AppPushClick" analytics event from a notification's title,
 * content and raw payload, then sends them through the shared SensorsDataAPI instance. Title and
 * content from the caller are set first. The payload's "sf_data" and "pushData" members are each a
 * JSON string parsed a second time. They supply the plan id, and fill title or content only where
 * the caller left them empty. A payload that fails to parse is logged and skipped, so the event is
 * still tracked with whatever was already gathered.
 */
package analytics.events;

import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

public class PushClickTracker {

    /**
     * Turns both a missing key and an explicit JSON null into Java null, so callers can test with
     * a single null check.
     */
    public static Object getJsonValue(JSONObject jsonObject, String key) {
        Object result = jsonObject.opt(key);
        if (result == null || JSONObject.NULL.equals(result)) return null;
        return result;
    }

    public static void trackPushClick(String pushData, String title, String content) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("$sf_msg_title", title);
            properties.put("$sf_msg_content", content);

            if (!TextUtils.isEmpty(pushData)) {
                // Separate try so a malformed payload drops only the payload-derived fields; the
                // title, content and track call below still run.
                try {
                    JSONObject jsonObject = new JSONObject(pushData);
                    String sf_data = jsonObject.optString("sf_data");
                    if (!TextUtils.isEmpty(sf_data)) {
                        JSONObject sfObject = new JSONObject(sf_data);
                        Object sfPlanId = getJsonValue(sfObject, "sf_plan_id");
                        if (sfPlanId != null) {
                            properties.put("$sf_plan_id", sfPlanId);
                        }
                    }
                    if (jsonObject.has("pushData")) {
                        String pushDataString = jsonObject.optString("pushData");
                        if (!TextUtils.isEmpty(pushDataString)) {
                            JSONObject pushDataObject = new JSONObject(pushDataString);

                            if (TextUtils.isEmpty(title) && pushDataObject.has("ZHPushTitle")) {
                                // If the nested value is JSON null, getJsonValue returns null and
                                // org.json's put removes the key, leaving the title property
                                // absent rather than empty.
                                properties.put("$sf_msg_title", getJsonValue(pushDataObject, "ZHPushTitle"));
                            }
                            if (TextUtils.isEmpty(content) && pushDataObject.has("ZHPushContent")) {
                                properties.put("$sf_msg_content", getJsonValue(pushDataObject, "ZHPushContent"));
                            }

                            // optString yields "" when no plan id came from "sf_data", so the
                            // "sf_data" id wins and this nested one is only a fallback.
                            if (TextUtils.isEmpty(properties.optString("$sf_plan_id")) && pushDataObject.has("sf_plan_id")) {
                                Object sfPlanId = getJsonValue(pushDataObject, "sf_plan_id");
                                if (sfPlanId != null) {
                                    properties.put("$sf_plan_id", sfPlanId);
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            SensorsDataAPI.sharedInstance().track("$AppPushClick", properties);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
