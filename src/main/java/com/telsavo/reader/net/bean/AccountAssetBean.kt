/*
 * Adds an icon to ResultAccountBean, plus a rule-page link defaulting to UrlConfig.URL_RULE_INFO.
 */
package com.telsavo.reader.net.bean

import analytics.events.UrlConfig

data class AccountAssetBean(
    var icon: String
) : ResultAccountBean() {
    /**
     * Declared outside the constructor, so data-class equals, hashCode and copy ignore it.
     */
    var skipLink: String = UrlConfig.URL_RULE_INFO
}
