// Stand-in for FlyVerify's cn.fly.verify.common.exception.VerifyException: a failure with its code.
package cn.fly.verify.common.exception;

public class VerifyException extends Exception {
    private final int code;

    public VerifyException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
