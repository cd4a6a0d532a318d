/*
 * Binds red-packet rows in a second style, where each row's colours, backgrounds and button follow
 * the packet's state, with an optional highlighted first row. bindView picks one of four stylings,
 * then fills the type label, texts and cover, and wires the cover, the packet image and the
 * button. The packet image and the button open the grab dialog only while the packet is not run
 * out, not expired and not yet taken by the user; otherwise they open the rule page. A bean can
 * ask to be opened at once, which is done by clicking the freshly wired button.
 */
package app.lordenia.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.LuckyBean;
import com.telsavo.reader.ui.cover.BookCoverActivity;

import app.friends.adapter.BaseListAdapter;
import app.lorvato.LordeNiaDialog;
import app.lorvato.PacketWebLauncher;
import analytics.events.EventTracker;
import app.util4.TimeFormatter;
import app.util4.ImageLoader;
import account.AccountManager;
import app.event.LuckyEvent;
public class LuckyRedPacketAdapter extends BaseListAdapter<LuckyBean> {
    /**
     * Read only by bindView and only for position 0 in mode 2; changing it does not rebind rows by
     * itself.
     */
    public boolean highlightFirst;
    // 为 2 时显示书封和书名，否则显示发放人
    public final int mode;

    public LuckyRedPacketAdapter(Context context, int viewRes, int mode) {
        super(context, viewRes);
        this.mode = mode;
    }

    @Override
    public void bindView(int position, View target) {
        ImageView iv0 = (ImageView) BaseListAdapter.ViewCache.findView(target, 2131297343);
        ImageView state = (ImageView) BaseListAdapter.ViewCache.findView(target, R.id.iv2);
        ImageView cover = (ImageView) BaseListAdapter.ViewCache.findView(target, R.id.iv_cover);
        TextView title = (TextView) BaseListAdapter.ViewCache.findView(target, R.id.tv_title);
        TextView detail = (TextView) BaseListAdapter.ViewCache.findView(target, R.id.tvsubtitle);
        TextView tvNickname = (TextView) BaseListAdapter.ViewCache.findView(target, R.id.tv_nickname);
        TextView time = (TextView) BaseListAdapter.ViewCache.findView(target, R.id.tv_time);
        TextView type = (TextView) BaseListAdapter.ViewCache.findView(target, R.id.tv_1);
        TextView btn = (TextView) BaseListAdapter.ViewCache.findView(target, R.id.tv_9);
        final LuckyBean bean = getItem(position);
        // The highlight branch comes first, so the first row keeps its white highlight styling
        // even when run out or expired; its button still shows the status through updateGrabButton
        // with the highlight colour set.
        if (highlightFirst && position == 0 && mode == 2) {
            state.setVisibility(View.VISIBLE);
            iv0.setBackgroundResource(R.drawable.shape_red_packet_top_left);
            title.setTextColor(ContextCompat.getColor(context, R.color.white));
            detail.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvNickname.setTextColor(ContextCompat.getColor(context, R.color.white));
            time.setTextColor(ContextCompat.getColor(context, R.color.white));
            type.setTextColor(ContextCompat.getColor(context, R.color.white));
            type.setBackgroundResource(R.drawable.shape_red_packet_status_tag2);
            updateGrabButton(btn, bean,
                    2131100383, R.drawable.shape_red_packet_oval,
                    2131100725, R.drawable.shape_red_packet_outline_oval);
        } else if (bean.isRunOut == 1) {
            // 状态：已抢完 / 已过期
            setFinishedState(title, detail, tvNickname, time, state, iv0, type, btn, "已抢完");
        } else if (bean.isExpired == 1) {
            // Run-out wins over expired here, as it does in updateGrabButton; both go through
            // setFinishedState, so only the button text differs.
            setFinishedState(title, detail, tvNickname, time, state, iv0, type, btn, "已过期");
        } else {
            // 正在进行
            state.setVisibility(View.GONE);
            // Active styling: run-out and expired were ruled out above, so the button shown by
            // updateGrabButton is either "抢" or "已领取", depending on participation.
            iv0.setBackgroundResource(R.drawable.shape_red_packet_top_right);
            title.setTextColor(ContextCompat.getColor(context, R.color.font1));
            detail.setTextColor(ContextCompat.getColor(context, R.color.font3));
            tvNickname.setTextColor(ContextCompat.getColor(context, R.color.font3));
            type.setBackgroundResource(R.drawable.shape_red_packet_status_tag);
            time.setTextColor(ContextCompat.getColor(context, R.color.font3));
            type.setTextColor(ContextCompat.getColor(context, R.color.major));
            updateGrabButton(btn, bean,
                    com.bytedance.sdk.openadsdk.adhost.R.color.white, R.drawable.shape_red_packet_grab_oval,
                    R.color.major, R.drawable.shape_red_packet_outline2_oval);
        }
        // Called after every branch so each row gets a label; values outside 1 to 4 keep the
        // label's existing text.
        setTypeLabel(type, bean);

        // Mode 2 shows cover, book name and nickname line; other modes hide the cover and nickname
        // line and use the nickname as the title.
        if (mode == 2) {
            ImageLoader.getInstance().displayImage(context, cover, bean.bookCoverUrl, 6);
            title.setText(bean.bookName);
            tvNickname.setText(bean.getSingleNickName());
        } else {
            cover.setVisibility(View.GONE);
            title.setText(bean.getSingleNickName());
            tvNickname.setVisibility(View.GONE);
        }
        detail.setText(bean.message);
        time.setText(TimeFormatter.formatTimeAgo(bean.createdTime));
        // The cover listener is set in every mode, including modes where the cover is hidden.
        cover.setOnClickListener(v -> {
            BookCoverActivity.startActivity(context, bean.bookId);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        iv0.setOnClickListener(v -> {
            // Same grab condition as the button; every flag must be 0, so a non-zero participation
            // sends the user to the rule page.
            if (bean.isRunOut == 0 && bean.isExpired == 0 && bean.currentUserParticipation == 0) {
                new LordeNiaDialog(context, bean.id, 7).show();
            } else {
                PacketWebLauncher.openPacketRule(context, bean.id);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        btn.setOnClickListener(v -> {
            if (bean.isRunOut == 0 && bean.isExpired == 0 && bean.currentUserParticipation == 0) {
                new LordeNiaDialog(context, bean.id, 7).show();
                // Only the button's grab path records the red-packet-center click; the packet
                // image's grab path does not.
                EventTracker.trackRedPacketCenterClick(context, "redPacket");
            } else {
                PacketWebLauncher.openPacketRule(context, bean.id);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // This must run after the button listener is set, because performClick invokes it, so the
        // auto-open follows the same grab-or-rule choice and tracking. The click happens only with
        // a valid account, but openRedPacket(false) is called either way.
        if (bean.isNeedOpenRedPacket()) {
            if (AccountManager.getInstance().hasValidAccount()) {
                btn.performClick();
            }
            bean.openRedPacket(false);
        }
    }



    /**
     * Takes effect on the next bind; it does not refresh the list.
     */
    public void setHighlightFirst(boolean highlight) {
        this.highlightFirst = highlight;
    }

    /**
     * textColorRes is a colour resource id, resolved through ContextCompat before it is applied.
     */
    public final void setStyledText(TextView textView, String text, int textColorRes, int backgroundRes) {
        textView.setText(text);
        textView.setTextColor(ContextCompat.getColor(context, textColorRes));
        textView.setBackgroundResource(backgroundRes);
    }

    /**
     * Order of precedence is run-out, then participated, then expired, then grab. Example: a
     * packet both participated and expired shows "已领取" in the participated colours; one both run
     * out and participated shows "已抢完". Only run-out and expired use the fixed red styling; the
     * other two use the colours the caller passes.
     */
    public final void updateGrabButton(TextView btn, LuckyBean bean,
                                  int normalTextColor, int normalBgRes,
                                  int participatedTextColor, int participatedBgRes) {
        if (bean.isRunOut == 1) {
            setStyledText(btn, "已抢完", R.color.lorvato_red, R.drawable.shape_red_packet_finish_oval);
        } else if (bean.currentUserParticipation == 1) {
            setStyledText(btn, "已领取", participatedTextColor, participatedBgRes);
        } else if (bean.isExpired == 1) {
            setStyledText(btn, "已过期", R.color.lorvato_red, R.drawable.shape_red_packet_finish_oval);
        } else {
            setStyledText(btn, "抢", normalTextColor, normalBgRes);
        }
    }

    /**
     * Finished look: all texts in font5, the packet image background set by that id, statusText in
     * white on the text3 oval, and a muted type tag.
     */
    public final void setFinishedState(TextView title, TextView detail, TextView tvNickname, TextView time,
                                  ImageView state, ImageView iv0, TextView type, TextView btn, String statusText) {
        state.setVisibility(View.GONE);
        title.setTextColor(ContextCompat.getColor(context, R.color.font5));
        detail.setTextColor(ContextCompat.getColor(context, R.color.font5));
        tvNickname.setTextColor(ContextCompat.getColor(context, R.color.font5));
        time.setTextColor(ContextCompat.getColor(context, R.color.font5));
        iv0.setBackgroundResource(2131231951);
        setStyledText(btn, statusText, com.bytedance.sdk.openadsdk.adhost.R.color.white, R.drawable.shape_red_packet_text3_oval);
        type.setBackgroundResource(R.drawable.shape_red_packet_status_tag3);
        type.setTextColor(ContextCompat.getColor(context, R.color.font2));
    }

    /**
     * Types 1 to 4 map to fixed labels; other values leave the text as it was.
     */
    public final void setTypeLabel(TextView type, LuckyBean bean) {
        switch (bean.type) {
            case 1:
                type.setText("普通");
                break;
            case 2:
                type.setText("月票");
                break;
            case 3:
                type.setText("推荐票");
                break;
            case 4:
                type.setText("订阅");
                break;
            default:
                break;
        }
    }

    /**
     * Finds the first item with this id, maps status to a flag (participated or participated-max
     * set participation, run-out and expired their own flags), refreshes the list and stops. Other
     * statuses only refresh; an empty list or an unknown id does nothing.
     */
    public void updateLuckyState(int id, int status) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                LuckyBean bean = items.get(i);
                if (bean.id == id) {
                    if (status == LuckyEvent.PARTICIPATED || status == LuckyEvent.PARTICIPATED_MAX) {
                        bean.currentUserParticipation = 1;
                    } else if (status == LuckyEvent.RUN_OUT) {
                        bean.isRunOut = 1;
                    } else if (status == LuckyEvent.EXPIRED) {
                        bean.isExpired = 1;
                    }
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
