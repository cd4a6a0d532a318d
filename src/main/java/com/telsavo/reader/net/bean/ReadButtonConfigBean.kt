/*
 * Holds the reader page's purchase button settings; firstPay defaults to NO_FIRST_PAY, and
 * fastLoginFlag and loginMethod default to 0.
 */
package com.telsavo.reader.net.bean

/**
 * Nullable fields other than ignoreFirstPay have no default, so callers must still pass them, even
 * as null.
 */
data class ReadButtonConfigBean(
    val label: String,
    val button: String,
    val firstPay: Int = NO_FIRST_PAY,
    val equitiesMsg: String?,
    val instructions: String,
    val activity: ReadActivityBean?,
    /** 快速登录模式：0是普通登录弹窗，1快速登录一直尝试 */
    val fastLoginFlag: Int = 0,
    val ignoreFirstPay: Boolean? = false,     //  点击首次登录按钮，二次付费情况
    /**
     * buttonText 取决于用户是否首充标识firstPay
     */
    val buttonText: String?,     //  二次付费弹窗按钮中显示文字
    val defaultButtonText: String?,     //  二次付费弹窗按钮中默认显示文字
    val guideText: String?,     //  如果缓存免广告的灰色权益引导文字
    /**
     * 免密功能中，弹出登录框登录标识 0-默认手机号   1-账号
     **/
    val loginMethod: Int = 0
)
