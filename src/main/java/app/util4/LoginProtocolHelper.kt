/*
 * Builds the login consent text with two tappable links and opens the matching web page when
 * either link is tapped. buildLoginProtocolText joins the tip, the title link, a space and the
 * legal link, then attaches listeners from privacyListener and userAgreementListener. Each
 * listener ignores the text argument the span passes and starts the common web view from the
 * application context.
 */
package app.util4

import android.text.Spannable
import android.text.SpannableStringBuilder
import app.constant.ApiUrls
import app.model2.LinkSpan
import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView

object LoginProtocolHelper {

    /**
     * Opens PRIVACY_POLICY_URL and is reached from the span over the login_protocol_legal string.
     */
    fun openUserAgreement(ignored: String?) {
        ActivityCommonWebView.startWithPermissionCheck(
            TelsaVoApp.mApp,
            ApiUrls.PRIVACY_POLICY_URL,
            false
        )
    }

    /**
     * Opens NEW_PROTOCOL_URL and is reached from the span over the login_protocol_title string.
     */
    fun openPrivacyPolicy(ignored: String?) {
        ActivityCommonWebView.startWithPermissionCheck(
            TelsaVoApp.mApp,
            ApiUrls.NEW_PROTOCOL_URL,
            false
        )
    }

    fun buildLoginProtocolText(): SpannableStringBuilder {
        val protocolTip = TelsaVoApp.mApp.getString(R.string.login_protocol_tips)
        val privacy = TelsaVoApp.mApp.getString(R.string.login_protocol_title)
        val protocol = TelsaVoApp.mApp.getString(R.string.login_protocol_legal)
        val privacySpannable = SpannableStringBuilder(privacy)
        val protocolSpannable = SpannableStringBuilder(protocol)
        val protocolText = SpannableStringBuilder()
        val privacySpan = LinkSpan(privacy, R.color.bg_main)
        privacySpannable.setSpan(privacySpan, 0, privacy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val protocolSpan = LinkSpan(protocol, R.color.bg_main)
        protocolSpannable.setSpan(protocolSpan, 0, protocol.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // This order fixes the visible text: tip, title, space, legal; each span was set on its
        // own builder, so its range needs no offset after appending.
        protocolText.append(protocolTip).append(privacySpannable).append(" ").append(protocolSpannable)
        // The appended text holds the same span objects, so listeners set after appending still
        // apply.
        privacySpan.setListener(privacyListener())
        protocolSpan.setListener(userAgreementListener())
        return protocolText
    }

    fun privacyListener(): LinkSpan.Listener {
        return LinkSpan.Listener { ssp -> openPrivacyPolicy(ssp) }
    }

    fun userAgreementListener(): LinkSpan.Listener {
        return LinkSpan.Listener { ssp -> openUserAgreement(ssp) }
    }
}
