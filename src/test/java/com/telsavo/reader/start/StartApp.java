package com.telsavo.reader.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The README's start command: opens the app under Robolectric from the manifest's Application and
 * launcher (see {@link AppStartRun}), prints what the screen shows and saves a screenshot.
 * Options (system properties): link (a telsavo:// link sent as a VIEW intent), click (texts of views to
 * tap, in order, separated by '|'; "back" presses the back key, "relaunch" backs out of the app and opens it again,
 * "tap:x,y" touches the top window at fractions of its size, "centre" at its middle), voicepacks ("placed": the
 * voice packs on the device as an earlier download leaves them), shot (the PNG file, default target/screen.png).
 */
public class StartApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStartRun.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
