package com.telsavo.reader.pushservice.jiguang;

import cn.jpush.android.service.JCommonService;

/**
 * 继承 JCommonService，供极光推送 SDK 使用。
 */
public class JgPushService extends JCommonService {}
