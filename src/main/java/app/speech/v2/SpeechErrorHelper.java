/*
 * Sorts engine error codes for SpeechController. getErrorMessage gives a network-check message for
 * a fixed set of codes and null for all others, and isRetryableError picks the codes that trigger
 * a resend.
 */
package app.speech.v2;

public class SpeechErrorHelper {
    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case -102:
            case -17:
            case -15:
            case -10:
            case -8:
            case -7:
            case -6:
            case -5:
            case -4:
            case -3:
            case -2:
            case -1:
                return "请检查网络是否正常";
            default:
                return null;
        }
    }

    /**
     * The codes -1, -2, -5, -6 and -102 are in both sets, so they are resent first and shown as a
     * network message only once retries run out.
     */
    public static boolean isRetryableError(int errorCode) {
        switch (errorCode) {
            case -1:
            case -2:
            case -5:
            case -6:
            case -102:
            case -202:
            case -203:
            case -106:
            case -107:
                return true;
        }
        return false;
    }
}
