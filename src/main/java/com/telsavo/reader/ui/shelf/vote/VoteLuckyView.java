/*
 * Builds a styled panel that shows the red packets currently posted for one book and links to
 * sending a packet, the red packet center and a help page. The constructor reads the book name
 * from the local database and inflates the layout, colouring it from a style map keyed by fixed
 * small integers. requestLuckyData fetches the current packet state, at most once per ten seconds
 * unless forced. Its callback stores the result in luckyBean and redraws through
 * refreshRedPacketView. Clicks open other screens and then notify the DismissListener, if one is
 * set.
 */
package com.telsavo.reader.ui.shelf.vote;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.db.BookDatabase;
import com.telsavo.reader.db.po.Book;
import app.net.api.ReaderApi;
import app.reader.core.net.api.ResponseCallback;
import com.telsavo.reader.net.bean.LuckyNowBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.redpacket.RPCenterActivity;
import com.telsavo.reader.ui.redpacket.RedPacketDialog;
import com.telsavo.reader.ui.redpacket.RedPacketListActivity;
import com.telsavo.reader.ui.redpacket.RedPacketTypes;
import com.telsavo.reader.ui.redpacket.SendRedPacketActivity;
import app.util4.ActivityNavigator;
import app.util5.NetworkUtils;
import com.telsavo.reader.utils.ColorUtils;
import com.telsavo.reader.utils.stat.StatEvents;
import com.telsavo.reader.webapi.ApiUrls;
import app.util.unicode.Logger;

public class VoteLuckyView extends VoteBaseView implements View.OnClickListener {
    private Context context;
    private int bookId;
    private int ownerId;
    private String bookName;
    private View rootView;
    /**
     * Current packet state: null or a num of 0 means there is nothing to show. Each successful
     * fetch replaces it, and the close icon reads it again when clicked.
     */
    private LuckyNowBean luckyBean;
    private int activityType;
    /**
     * Maps slot numbers to colour or drawable ids. buildView reads fixed keys, and a key that is
     * absent yields 0 from SparseIntArray.
     */
    private SparseIntArray styleIds;
    private DismissListener listener;
    /**
     * Time in milliseconds of the last request that reached the network; starting at 0 lets the
     * first call through.
     */
    private long lastRequestTime = 0;

    public VoteLuckyView(Context context, int type, SparseIntArray style, int bookId, int ownerId,
            LuckyNowBean bean) {
        super(context);
        this.context = context;
        styleIds = style;
        this.bookId = bookId;
        this.ownerId = ownerId;
        activityType = type;
        luckyBean = bean;
        // The book name is read only once, here. When there is no book row, bookName stays null
        // and is passed as null to the list screen.
        BookDatabase bookDb = BookDatabase.getInstance(context);
        Book book = bookDb.getBook(this.bookId);
        if (book != null) {
            bookName = book.getName();
        }
        addView(rootView = buildView());
    }

    /**
     * Inflates with attachToRoot false so that the constructor adds the view itself. Each styleIds
     * key picks the colour or drawable for one element, so a style map without a key gives that
     * element 0.
     */
    private View buildView() {
        rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.vote_view_redpacket_second_layout, this, false);
        rootView.setBackgroundColor(resolveColor(styleIds.get(10)));
        rootView.findViewById(R.id.redpacket_change_btn)
                .setBackgroundResource(styleIds.get(11));
        ((TextView) rootView.findViewById(R.id.redpacket_change_tv)).setTextColor(resolveColor(styleIds.get(15)));
        rootView.findViewById(R.id.btn_container).setBackgroundResource(styleIds.get(12));
        ((TextView) rootView.findViewById(R.id.tv_user_name)).setTextColor(resolveColor(styleIds.get(13)));
        ((TextView) rootView.findViewById(R.id.tv_rp_type_name)).setTextColor(resolveColor(styleIds.get(14)));
        ((ImageView) rootView.findViewById(R.id.iv_close)).setImageResource(styleIds.get(16));
        rootView.findViewById(R.id.bottom_thumb).setBackgroundResource(styleIds.get(17));

        TextView tvhelp = (TextView) rootView.findViewById(R.id.help);
        TextView sendTv = (TextView) rootView.findViewById(R.id.send_tv);
        TextView sendIconTv = (TextView) rootView.findViewById(R.id.send_tv_icon);
        TextView centerTv = (TextView) rootView.findViewById(R.id.center_tv);
        TextView centerIconTv = (TextView) rootView.findViewById(R.id.center_tv_icon);
        // The send and center labels get two-colour state lists built from paired style keys, 19
        // and 18 for send and 21 and 20 for center.
        sendTv.setTextColor(ColorUtils.createStateList(resolveColor(styleIds.get(19))
                , resolveColor(styleIds.get(18))));
        centerTv.setTextColor(ColorUtils.createStateList(resolveColor(styleIds.get(21))
                , resolveColor(styleIds.get(20))));
        sendIconTv.setTextColor(resolveColor(styleIds.get(27)));
        sendIconTv.setBackgroundResource(styleIds.get(26));
        centerIconTv.setTextColor(resolveColor(styleIds.get(29)));
        centerIconTv.setBackgroundResource(styleIds.get(28));
        tvhelp.setTextColor(resolveColor(styleIds.get(30)));
        tvhelp.setCompoundDrawablesWithIntrinsicBounds(0, 0, styleIds.get(2), 0);

        // Labels and icons share this listener, and onClick tells them apart by view id.
        sendTv.setOnClickListener(this);
        sendIconTv.setOnClickListener(this);
        centerTv.setOnClickListener(this);
        centerIconTv.setOnClickListener(this);
        tvhelp.setOnClickListener(this);

        rootView.findViewById(R.id.redpacket_not_got_head)
                .setBackgroundResource(styleIds.get(22));
        rootView.findViewById(R.id.redpacket_not_got_head2)
                .setBackgroundResource(styleIds.get(23));
        return rootView;
    }


    /**
     * Switches between the empty layout and the packet layout according to luckyBean. It binds the
     * close icon again on every call, and that click reads luckyBean when it fires.
     */
    public void refreshRedPacketView() {
        if (rootView == null) return;
        // In the empty case the view with the numeric id becomes INVISIBLE and keeps its space,
        // while the packet layout is GONE.
        if (luckyBean == null || luckyBean.num == 0) {
            rootView.findViewById(R.id.redpacket_not_got_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.already_got_layout).setVisibility(View.GONE);
            rootView.findViewById(2131300059).setVisibility(View.INVISIBLE);
            return;
        }

        // An exception while binding is printed and can leave the views partly updated.
        try {
            rootView.findViewById(2131300059).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.redpacket_not_got_layout).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.already_got_layout).setVisibility(View.VISIBLE);
            TextView tvName = (TextView) (rootView.findViewById(R.id.tv_user_name));
            TextView tvtypDesc = (TextView) (rootView.findViewById(R.id.tv_rp_type_name));
            tvtypDesc.setVisibility(View.VISIBLE);
            TextView tvDesc = (TextView) (rootView.findViewById(R.id.redpacket_change_tv));
            // With exactly one packet, its message and the buttons are shown, plus the type line
            // when RedPacketTypes returns a name; otherwise the type line is hidden. With more
            // than one, the line carries the count and the buttons are removed.
            if (luckyBean.num == 1) {
                rootView.findViewById(R.id.btn_container).setVisibility(View.VISIBLE);
                tvDesc.setText(luckyBean.message);
                String typeName = RedPacketTypes.getTypeName(luckyBean.type);
                if (!TextUtils.isEmpty(typeName)) {
                    tvtypDesc.setText("发送了一个"+typeName);
                } else {
                    tvtypDesc.setVisibility(View.INVISIBLE);
                }
            } else {
                tvtypDesc.setText("发送了" + luckyBean.num + "个红包，点击进入列表抢红包");
                rootView.findViewById(R.id.btn_container).setVisibility(View.GONE);
            }

            // A single nickname is shown whole with a suffix. With two or more, the first two are
            // each cut to 7 characters and joined with a full-width comma, and 等 is appended
            // because the comma is present. For example, {"Alexandrina","Bo","Cy"} gives "Alexand，
            // Bo等".
            String strJoined = "";
            if (luckyBean.nickNames != null && luckyBean.nickNames.length > 0) {
                if (luckyBean.nickNames.length == 1) {
                    strJoined = luckyBean.nickNames[0] + "的红包";
                } else {
                    for (int i = 0; i < luckyBean.nickNames.length; i++) {
                        String name = luckyBean.nickNames[i];
                        try {
                            if (!TextUtils.isEmpty(name) && name.length() > 7) {
                                name = name.substring(0, 7);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        strJoined += ("".equals(strJoined) ? "" : "， ") + name;
                        // Stops after the second name, so at most two names appear, and exactly
                        // two names also get the 等 suffix.
                        if (i == 1) {
                            break;
                        }
                    }
                    if (strJoined.contains("，")) {
                        strJoined = strJoined + "等";
                    }
                }
            }

            // An empty result leaves the text the name view already had.
            if (!TextUtils.isEmpty(strJoined)) {
                tvName.setText(strJoined);
            }

            rootView.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // luckyBean is read at click time. The dialog gets 11 when activityType is 4
                    // and 1 otherwise.
                    if (luckyBean.num == 1) {
                        new RedPacketDialog(context,
                                luckyBean.id,
                                activityType == 4 ? 11 : 1).show();
                        if (listener != null) {
                            listener.onDismiss();
                        }
                    } else {
                        // With several packets this opens the list screen for the book. An ownerId
                        // of 0 or less is passed as null.
                        RedPacketListActivity.startActivity(context,
                                bookId,
                                bookName,
                                ownerId > 0 ? ownerId + "" : null,
                                1,
                                false);
                        if (listener != null) {
                            listener.onDismiss();
                        }
                    }
                    StatEvents.track(context, "receiveRedPacket");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refresh() {
        requestLuckyData(false);
    }

    /**
     * force skips the ten-second throttle but not the network check. For example, a non-forced
     * call 3000 ms after the last request returns early, while one at 10000 ms or later goes
     * through.
     */
    public void requestLuckyData(boolean force) {
        if (!NetworkUtils.isNetworkAvailable(getContext())) return;
        Logger.e(VoteDialog.class.getSimpleName(), " netLuckyData ");
        if (!force) {
            long now = System.currentTimeMillis();
            if (now - lastRequestTime < 10 * 1000 * 1) {
                return;
            }
        }
        Logger.e(VoteDialog.class.getSimpleName(), " netLuckyData excute ");
        // The timestamp is set before the request is sent, so a failed request still blocks
        // non-forced retries for ten seconds.
        lastRequestTime = System.currentTimeMillis();

        // An ownerId of 0 or more is sent as a string and a negative one as null, which differs
        // from the greater-than-zero test used for the list screen.
        ReaderApi.getLuckyNow(String.valueOf(bookId),
                ownerId >= 0 ? ownerId + "" : null,
                luckyCallback);
    }

    /**
     * Errors are ignored and the current view stays. On success the bean is cleared first, so a
     * null result or a num of 0 switches the panel to the empty layout. A response that isSuccess
     * rejects changes nothing.
     */
    private ResponseCallback<ZHResponse<LuckyNowBean>> luckyCallback = new ResponseCallback<ZHResponse<LuckyNowBean>>() {

        @Override
        protected void onError(Throwable e) {
        }

        @Override
        protected void onSuccess(ZHResponse<LuckyNowBean> response) {
            try {
                if (!isSuccess(response)) {
                    return;
                }
                luckyBean = null;
                if (response.getResult() != null && response.getResult().num > 0) {
                    luckyBean = response.getResult();
                }
                refreshRedPacketView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Send and center navigation are each tracked and followed by a dismiss notification. Help
     * opens a page with neither.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help:
                ActivityCommonWebView.startWithUrl(context, ApiUrls.HELP_URL);
                break;
            case R.id.send_tv:
            case R.id.send_tv_icon:
                SendRedPacketActivity.start(context, bookId, ownerId);
                StatEvents.track(context, "giveRedPacket");
                if(listener != null){
                    listener.onDismiss();
                }
                break;
            case R.id.center_tv:
            case R.id.center_tv_icon:
                ActivityNavigator.open(context, RPCenterActivity.class);
                StatEvents.track(context, "redPacketCenter");
                if(listener != null){
                    listener.onDismiss();
                }
                break;
        }
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    /**
     * The host implements this to close the panel after a click has navigated away.
     */
    public interface DismissListener{
        void onDismiss();
    }
}
