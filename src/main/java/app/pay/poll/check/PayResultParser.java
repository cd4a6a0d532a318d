package app.pay.poll.check;

import android.text.TextUtils;

/**
 * 解析支付宝 PayTask.pay 返回的结果串，如 "resultStatus={9000};memo={};result={...}"。
 */
public class PayResultParser {

    private String resultCode;

    public PayResultParser(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultCode = getValue(part, "resultStatus");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        if (start < 0 || end < start + prefix.length()) {
            return null;
        }
        return content.substring(start + prefix.length(), end);
    }

    public String getResultCode() {
        return resultCode;
    }
}
