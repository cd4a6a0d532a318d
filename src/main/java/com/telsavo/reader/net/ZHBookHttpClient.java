package com.telsavo.reader.net;

import com.a.a.a.v;

public class ZHBookHttpClient extends ZHHttpClient {

    static {
        // 类加载时为共享的mClient做额外配置
        mClient.a((v) v.a(1));
    }
}
