package com.telsavo.reader.net.bean

/**
 * First top-up is 0, not 1, so firstPay cannot be read as a boolean.
 */
const val IS_FIRST_PAY = 0          // 首充
const val NO_FIRST_PAY = 1          // 非首充
const val LOGIN_PHONE = 0           // 手机号登录
const val LOGIN_ACCOUNT = 1         // 账号登录
const val LOGIN_WECHAT = 3          // 微信登录
const val LOGIN_QQ = 4              // QQ登录
const val LOGIN_WEIBO = 5           // 微博登录
const val LOGIN_BAIDU = 12           // 百度登录
const val LOGIN_ONE_KEY = 16        // 快速登录
