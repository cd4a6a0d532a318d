/*
 * Drives a logged-in reader under Robolectric through sending a plain red packet on book 10001,
 * checking the ReaderServer backend's request log and user record. The path runs from the
 * packet-type list to the detail form, then a confirm dialog, then a web pay page whose JavaScript
 * bridge the test calls directly. Requests are counted from a mark taken before the first send, so
 * the final check sees only sends made by this flow. The red packet centre at the end is built
 * directly, not reached by navigation.
 */
package com.telsavo.reader.ui.redpacket;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.loggedIn;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.sent;
import static com.telsavo.reader.AppSteps.webViewOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.webapi.BaseWebView;

import app.constant.ApiUrls;

import backend.Data;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J-RP-02: sending a plain red packet on book 10001: too few packets are refused; a valid one is created
 * unpaid (the balance cannot pay for it) and the app opens its pay page, whose Alipay order stays unpaid; nothing is spent.
 */
@RunWith(RobolectricTestRunner.class)
public class SendRedPacketActivityTest {

    @Test
    public void aValidPacketWaitsUnpaidForThePayPage() throws Exception {
        consented();
        Data.User user = loggedIn("13800000001");

        SendRedPacketActivity.start(RuntimeEnvironment.getApplication(), 10001, -1);
        SendRedPacketActivity types = open(SendRedPacketActivity.class);
        // The adapter view exists only once the type list has loaded, so the list is read after it
        // appears.
        await(() -> types.findViewById(R.id.send_red_packet_adapter) != null);
        ListView list = ((PullToRefreshListView) types.findViewById(R.id.listView)).getRefreshableView();
        // Three packet types are expected once the pull-to-refresh list's header and footer rows
        // are subtracted.
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Headers take the leading indices, so the first real row is at position headerCount, and
        // the child at that index is passed with it.
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);   // 普通红包

        SendRedPacketDetailActivity detail = open(SendRedPacketDetailActivity.class);
        // The detail form is ready for the plain type once its first label reads 红包个数.
        await(() -> "红包个数".contentEquals(((TextView) detail.findViewById(R.id.txt_one_name)).getText()));
        ((EditText) detail.findViewById(R.id.edit_count)).setText("3");
        ((EditText) detail.findViewById(R.id.edit_amount)).setText("100");
        // Marks the request log's length so the subList at the end counts only sends made from
        // here on.
        int packets = ReaderServer.requests().size();
        detail.findViewById(R.id.btn_send).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // 3 packets fall below the 5-packet minimum the toast states, so the first send is
        // refused.
        assertEquals("红包个数不少于5个，单个红包不低于20书币", ShadowToast.getTextOfLatestToast());

        ((EditText) detail.findViewById(R.id.edit_count)).setText("5");
        ((EditText) detail.findViewById(R.id.edit_amount)).setText("150");
        // The total follows the amount as typed, so 150 is the whole sum: 5 packets at 30 coins
        // each, above the 20-coin floor.
        assertEquals("150", ((TextView) detail.findViewById(R.id.txt_total)).getText().toString());
        detail.findViewById(R.id.btn_send).performClick();
        // A valid send does not spend the balance; it asks, in a dialog, to top up the full 150
        // instead.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        View root = confirm.getWindow().getDecorView();
        assertTrue(find(root, "账户余额不能用于发红包，确定要充值150书币塞5个红包吗？") != null);
        find(root, "确定充值").performClick();
        // Runs the confirm click's posted work so the pay activity has been started before open
        // picks it up.
        shadowOf(Looper.getMainLooper()).idle();
        // the packet's pay page; its Alipay button (as the page calls the bridge) orders the packet, which stays unpaid
        ActivityCommonWebView pay = open(ActivityCommonWebView.class);
        BaseWebView web = (BaseWebView) webViewOf(pay.getWindow().getDecorView());
        // The pay page loads for the created packet; the same id, 704, is sent as luckyId in the
        // bridge call below.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(ApiUrls.redPacketPayViewUrl + "?redPacketId=704"));
        ((BaseWebView.JsBridge) shadowOf(web).getJavascriptInterface("telsavo")).getJsCall("{\"apiName\":\"native_call\","
                + "\"handlerId\":\"pay\",\"params\":{\"appFunc\":\"pay_lucky_function\",\"data\":{\"payType\":2,\"luckyId\":704}}}");
        // Exactly one prepay request and the 支付失败 toast mean the order was placed but left unpaid.
        await(() -> sent("/redpacket/andorid/alipay/auth/prePay") == 1 && "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // Read from the Data.User record the login step returned, after the failed payment.
        assertEquals(100, user.balance);   // nothing was spent

        RPCenterActivity centre = Robolectric.buildActivity(RPCenterActivity.class).setup().get();
        // The first row's view exists only once the centre's list has loaded; its grandparent is
        // taken as that list.
        await(() -> centre.findViewById(R.id.tv_9) != null);
        ListView rows = (ListView) centre.findViewById(R.id.tv_9).getParent().getParent();
        // The centre shows three rows after headers and footers are removed.
        assertEquals(3, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // Two send requests after the mark match the two presses of the send button.
        assertTrue(ReaderServer.requests().subList(packets, ReaderServer.requests().size()).stream()
                .filter(r -> r.startsWith("/api/redPacket/send")).count() == 2);
    }
}
