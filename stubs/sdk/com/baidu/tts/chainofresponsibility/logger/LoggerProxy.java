// Stand-in for Baidu TTS's com.baidu.tts.chainofresponsibility.logger.LoggerProxy: the SDK's log switch.
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {
    private static boolean printable;

    public static void printable(boolean enable) {
        printable = enable;
    }

    public static boolean isPrintable() {
        return printable;
    }
}
