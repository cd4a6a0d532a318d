/*
 * Tinker application entry point: its constructor hands the flags, the TelsaVoApp delegate class
 * name and the TinkerLoader class name to TinkerApplication.
 */
package com.telsavo.reader.system;

import com.tencent.tinker.loader.app.TinkerApplication;

public class ZHApplication extends TinkerApplication {
    /**
     * 动态生成 {@link DefaultApplicationLike}
     */
    public ZHApplication() {
        super(15,
                "com.telsavo.reader.system.TelsaVoApp",
                "com.tencent.tinker.loader.TinkerLoader",
                false,
                false,
                false);
    }
}
