package com.telsavo.reader.pushservice.jiguang;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 继承 JPushMessageReceiver，供极光推送 SDK 使用。
 */
public class JiguangPushMessageReceiver extends JPushMessageReceiver {}
