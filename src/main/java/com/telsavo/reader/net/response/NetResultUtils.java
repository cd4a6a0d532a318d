/*
 * Static helpers that each compare a ZHResponse's code against one fixed value; every helper
 * returns false for a null response instead of throwing.
 */
package com.telsavo.reader.net.response;

public class NetResultUtils {

    /**
     * 接口请求成功
     */
    public static boolean isOkForResult(ZHResponse response) {
        // The null check comes first because getCode() would otherwise be called on null.
        if (response == null)
            return false;
        return response.getCode() == 200;
    }

    /**
     * A response with code 401 makes only this helper true; codes are compared exactly, so a value
     * such as 400 matches none of them.
     */
    public static boolean isLoginForResult(ZHResponse response) {
        if (response == null)
            return false;
        return response.getCode() == 401;
    }

    public static boolean is500ForResult(ZHResponse response) {
        if (response == null)
            return false;
        return response.getCode() == 500;
    }

    public static boolean is502ForResult(ZHResponse response) {
        if (response == null)
            return false;
        return response.getCode() == 502;
    }

    public static boolean is501ForResult(ZHResponse response) {
        if (response == null)
            return false;
        return response.getCode() == 501;
    }

    public static boolean is599ForResult(ZHResponse response) {
        if (response == null)
            return false;
        return response.getCode() == 599;
    }

    public static boolean is701ForResult(ZHResponse response) {
        if (response == null)
            return false;
        return response.getCode() == 701;
    }

}
