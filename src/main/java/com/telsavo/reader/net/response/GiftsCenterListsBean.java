package com.telsavo.reader.net.response;

import java.io.Serializable;

/**
 * 礼包中心列表请求的返回（旧版接口），内容无人读取
 */
public class GiftsCenterListsBean implements Serializable {
}
