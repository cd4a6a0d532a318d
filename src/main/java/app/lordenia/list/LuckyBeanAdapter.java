/*
 * Binds red-packet list rows. Each LuckyBean sets the row's status styling, its type label, and
 * either a book-cover layout or a sender layout, then wires three click targets. The right button
 * and the whole row both open the grab dialog while the packet can still be grabbed, and the rule
 * page otherwise. The button decides by a view tag set during binding, while the row asks
 * isGrabbable. updateLuckyBeanState changes flags on a held item and triggers a refresh, so status
 * changes from events reach the screen through the same bindView path.
 */
package app.lordenia.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.LuckyBean;
import com.telsavo.reader.ui.cover.BookCoverActivity;

import app.event.LuckyEvent;
import app.friends.adapter.BaseListAdapter;
import app.lorvato.LordeNiaDialog;
import app.lorvato.PacketWebLauncher;
import app.util4.DisplayUtils;
import app.util4.ImageLoader;
import app.util4.TimeFormatter;

public class LuckyBeanAdapter extends BaseListAdapter<LuckyBean> {
    // 为 2 时显示书封和书名，否则显示发放人
    public int viewMode;

    public LuckyBeanAdapter(Context context, int viewRes, int viewMode) {
        super(context, viewRes);
        this.viewMode = viewMode;
    }

    @Override
    public void bindView(int position, View target) {
        ImageView iv1 = (ImageView) BaseListAdapter.ViewCache.findView(target, R.id.iv0);
        ImageView iv2 = (ImageView) BaseListAdapter.ViewCache.findView(target, R.id.iv2);
        ImageView ivCover = (ImageView) BaseListAdapter.ViewCache.findView(target, R.id.iv_cover);
        TextView mTitle = (TextView) BaseListAdapter.ViewCache.findView(target, R.id.tv_title);
        TextView mSubTitle = (TextView) BaseListAdapter.ViewCache.findView(target, R.id.tvsubtitle);
        TextView userName = (TextView) BaseListAdapter.ViewCache.findView(target, R.id.title_user);
        TextView type = (TextView) BaseListAdapter.ViewCache.findView(target, R.id.tv_1);
        TextView btnRight = (TextView) BaseListAdapter.ViewCache.findView(target, R.id.tv_9);
        final LuckyBean bean = getItem(position);
        // Listener and tag are cleared before the status is decided, because the tag alone makes
        // the button open the grab dialog; if this row view is reused, a tag left by an earlier
        // grabbable item would otherwise stay.
        btnRight.setOnClickListener(null);
        btnRight.setTag(null);
        // Run-out is checked before expired, so an item with both flags at 1 shows "已抢光"; only
        // items that are neither and whose participation is 0 get the grab styling.
        if (bean.isRunOut == 1) {
            setStatusState(iv2, btnRight, iv1, type, "已抢光");
        } else if (bean.isExpired == 1) {
            setStatusState(iv2, btnRight, iv1, type, "已过期");
        } else {
            if (bean.currentUserParticipation == 0) {
                iv2.setVisibility(View.VISIBLE);
                btnRight.setText("抢");
                btnRight.setBackgroundResource(R.drawable.shape_right_corner);
                iv1.setImageResource(R.drawable.shape_red_packet_grab);
                type.setTextColor(ContextCompat.getColor(context, R.color.lorvato_red));
                // The tag is set only in this branch, so a non-null tag at click time means the
                // item was drawn as grabbable.
                btnRight.setTag("grab");
            }else {
                setStatusState(iv2, btnRight, iv1, type, "已领取");
            }
        }
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (v.getTag() != null) {
                    new LordeNiaDialog(context, bean.id, 0).show();
                } else {
                    PacketWebLauncher.openPacketRule(context, bean.id);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Types 1 to 4 map to fixed labels; any other value leaves the label's current text
        // unchanged.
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

        // Mode 2 shows the cover and book name and joins the sender nickname and relative time on
        // the user line, truncated to fit. Any other mode hides the cover, shows the view with
        // that id, uses the nickname as the title and puts the time plus "发放" on the user line.
        if (viewMode == 2) {
            ImageLoader.getInstance().loadRoundedImage(context, ivCover, bean.bookCoverUrl, 2);
            mTitle.setText(bean.bookName);
            setTruncatedNickname(userName, bean.getSingleNickName(), TimeFormatter.formatTimeAgo(bean.createdTime));
        } else {
            String time = TimeFormatter.formatTimeAgo(bean.createdTime);
            time += "发放";
            ivCover.setVisibility(View.GONE);
            target.findViewById(2131300484).setVisibility(View.VISIBLE);
            mTitle.setText(bean.getSingleNickName());
            userName.setText(time);
        }

        mSubTitle.setText(bean.message);
        // The row click asks isGrabbable instead of reading the tag; for flag values 0 and 1 both
        // give the same choice as the button.
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!isGrabbable(bean)) {
                    PacketWebLauncher.openPacketRule(context, bean.id);
                } else {
                    new LordeNiaDialog(context, bean.id, 0).show();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The cover gets a listener only if it is visible at this point; otherwise null is set,
        // which drops any listener from an earlier bind.
        ivCover.setOnClickListener(ivCover.getVisibility() == View.VISIBLE ? new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                BookCoverActivity.startActivity(context, bean.bookId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        } : null);
    }

    /**
     * Returns true only when the bean is non-null and participation, expired and run-out are all
     * 0; any non-zero value blocks the grab.
     */
    public final boolean isGrabbable(LuckyBean bean) {
        if (bean == null) {
            return false;
        }
        boolean canGrab = true;
        if (bean.currentUserParticipation != 0) {
            canGrab = false;
        }
        if (bean.isExpired != 0) {
            canGrab = false;
        }
        if (bean.isRunOut != 0) {
            canGrab = false;
        }
        return canGrab;
    }

    public final void setTruncatedNickname(TextView userName, String nickName, String time) {
        // Available width is the screen width minus 157 converted to pixels by DisplayUtils. For
        // example, a 1080 px screen where 157 converts to 471 px leaves 609 px.
        int width = DisplayUtils.getScreenWidth(context) - DisplayUtils.scaleIntToPx(context, 157);

        // The fit test measures the nickname, two spaces and the time together.
        float nickNameWith = userName.getPaint().measureText(nickName + "  " + time);
        if (nickNameWith > width) {
            float nickWidth = userName.getPaint().measureText("... " + time);
            // breakText counts how many leading characters of the nickname fit in the width left
            // after the "... " plus time suffix, and the substring keeps one fewer. Example: with
            // 609 px available, a full text of 700 px and a suffix of 150 px leave 459 px; if 12
            // characters fit, the text becomes the first 11, then "... " and the time.
            int length = userName.getPaint().breakText(nickName, true, width - nickWidth, null);
            String endTag = nickName.substring(0, length - 1);
            nickName = endTag + "... " + time;
        } else {
            // Text that fits is joined with one space, though the measurement above allowed two.
            nickName = nickName + " " + time;
        }
        userName.setText(nickName);
    }

    /**
     * Gives a row its finished look: hides the iv2 badge, puts word on the button with the
     * disabled background, sets the finished packet image and colours the type label. Arguments
     * come in this order: badge, button, packet image, type label.
     */
    public final void setStatusState(ImageView iv0, TextView tv9, ImageView imageView, TextView type, String word) {
        iv0.setVisibility(View.GONE);
        tv9.setText(word);
        tv9.setBackgroundResource(R.drawable.shape_right_corner_unenabled);
        imageView.setImageResource(R.drawable.shape_red_packet_finished);
        type.setTextColor(ContextCompat.getColor(context, R.color.yellow10));
    }

    /**
     * Finds the first item with this id and sets the flag matching status: participated or
     * participated-max set participation, while run-out and expired set their own flags. It then
     * refreshes the list and stops. Other status values change no flag but still refresh; an empty
     * list or an unknown id does nothing.
     */
    public void updateLuckyBeanState(int id, int status) {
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
