/*
 * List adapter for physical reward entries. Each row shows the award image, title, name and count,
 * a remark line, and controls chosen by award type. For type 0 the row offers a fill button; once
 * filled, it toggles between an info button and the filled name, mobile and address. Type 1 shows
 * no controls, and type 2 may show a link button. Clicks on fill, link and remark edit go to one
 * GiftRealityListener. The info toggle is handled in the adapter by flipping the bean's
 * isUserInfoShown flag. fillUserInfo writes submitted details into the matching bean and
 * refreshes.
 */
package app.gift;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.GiftRealityBean;

import app.util4.ImageLoader;

import java.util.List;

public class GiftRealityAdapter extends BaseAdapter {
    
    public interface GiftRealityListener {
        void onFillClick(GiftRealityBean reality);
        void onLinkClick(GiftRealityBean reality);
        void onRemarkClick(GiftRealityBean reality);
    }
    
    public static class RealityViewHolder {
        public ImageView awardIcon;
        public TextView titleText;
        public TextView awardNameText;
        public TextView countText;
        public TextView fillButton;
        public TextView linkButton;
        public LinearLayout infoLayout;
        public TextView nameText;
        public TextView mobileText;
        public TextView addressText;
        public TextView remarkText;
        public TextView editRemarkButton;
        public TextView infoButton;
    }
    
    public LayoutInflater inflater;
    
    /**
     * Null until set or appended; getCount treats null as empty. The beans are changed in place by
     * fillUserInfo and by the info toggles.
     */
    public List<GiftRealityBean> rewards;

    public Context context;

    public GiftRealityListener listener;
    
    public GiftRealityAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }
    
    public void setRewards(List<GiftRealityBean> rewards) {
        this.rewards = rewards;
        notifyDataSetChanged();
    }

    /**
     * Null or empty batches are ignored without a refresh. The first batch becomes the backing
     * list object itself, and later ones are added into it.
     */
    public void appendRewards(List<GiftRealityBean> realities) {
        if (realities == null || realities.size() == 0) {
            return;
        }
        if (rewards == null) {
            rewards = realities;
        } else {
            rewards.addAll(realities);
        }
        notifyDataSetChanged();
    }

    public void setListener(GiftRealityListener listener) {
        this.listener = listener;
    }

    /**
     *
     * @param id id to find the reality which need to fill user info
     */
    public void fillUserInfo(int id, String name, String mobile, String address, String remark) {
        if (rewards == null || rewards.size() == 0) {
            return;
        }
        // Only the first bean whose id matches is updated, and the refresh happens only on a
        // match; an unknown id changes nothing.
        for (GiftRealityBean reality : rewards) {
            if (reality.id == id) {
                reality.name = name;
                reality.mobile = mobile;
                reality.address = address;
                // fill = 1 moves a type 0 row out of the fill-button state, and isUserInfoShown
                // makes its next draw show the details expanded.
                reality.fill = 1;
                reality.isUserInfoShown = true;
                reality.remark = remark;
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return rewards == null ? 0 : rewards.size();
    }

    @Override
    public Object getItem(int position) {
        return rewards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GiftRealityBean reality = rewards.get(position);
        RealityViewHolder viewHolder;
        // A new row's views are looked up once and kept in the holder stored as the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_act_gift_reality, null);
            viewHolder = new RealityViewHolder();
            viewHolder.awardIcon = (ImageView) convertView.findViewById(R.id.im_gift_award_icon);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_gift_award_extra);
            viewHolder.awardNameText = (TextView) convertView.findViewById(R.id.tv_gift_bag_title);
            viewHolder.countText = (TextView) convertView.findViewById(R.id.tv_gift_count);
            viewHolder.fillButton = (TextView) convertView.findViewById(R.id.btn_gift_reality_fill_info);
            viewHolder.linkButton = (TextView) convertView.findViewById(R.id.btn_gift_reality_link);
            viewHolder.infoButton = (TextView) convertView.findViewById(R.id.btn_gift_reality_info);
            viewHolder.infoLayout = (LinearLayout) convertView.findViewById(R.id.ll_gift_reality_info);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_gift_reality_name);
            viewHolder.mobileText = (TextView) convertView.findViewById(R.id.tv_gift_reality_mobile);
            viewHolder.addressText = (TextView) convertView.findViewById(R.id.tv_gift_reality_address);
            viewHolder.remarkText = (TextView) convertView.findViewById(R.id.tv_gift_reality_remark);
            viewHolder.editRemarkButton = (TextView) convertView.findViewById(R.id.tv_gift_reality_remark_edit);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RealityViewHolder) convertView.getTag();
        }
        // The placeholder passed depends on the URL: an empty award image gets
        // ic_gift_reality_icon, and any other value gets ic_gift_reality_icon_unloaded.
        ImageLoader.getInstance().loadImageWithPlaceholder(context, viewHolder.awardIcon, reality.awardImg,
                TextUtils.isEmpty(reality.awardImg) ? R.drawable.ic_gift_reality_icon :
                        R.drawable.ic_gift_reality_icon_unloaded);
        viewHolder.titleText.setText(reality.title);
        viewHolder.awardNameText.setText(reality.awardName);
        viewHolder.countText.setText("x" + reality.awardNum);
        // An empty remark shows the edit button and a prompt line. A non-empty remark hides the
        // button and shows the remark after the label.
        if (TextUtils.isEmpty(reality.remark)) {
            viewHolder.editRemarkButton.setVisibility(View.VISIBLE);
            viewHolder.remarkText.setText("备注：选填，款式型号等");
        } else {
            viewHolder.editRemarkButton.setVisibility(View.GONE);
            viewHolder.remarkText.setText("备注：" + reality.remark);
        }
        switch (reality.awardType) {
            case 0:
                viewHolder.linkButton.setVisibility(View.GONE);
                // fill 0 means no details yet, so only the fill button shows. Any other value
                // writes the stored details into the texts and shows either the details or the
                // info button, according to isUserInfoShown.
                if (reality.fill == 0) {
                    viewHolder.fillButton.setVisibility(View.VISIBLE);
                    viewHolder.infoButton.setVisibility(View.GONE);
                    viewHolder.infoLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.fillButton.setVisibility(View.GONE);
                    viewHolder.nameText.setText(reality.name);
                    viewHolder.mobileText.setText(reality.mobile);
                    viewHolder.addressText.setText(reality.address);
                    if (reality.isUserInfoShown) {
                        showUserInfo(viewHolder);
                    } else {
                        showFillAction(viewHolder);
                    }
                }
                break;
            case 1:
                viewHolder.fillButton.setVisibility(View.GONE);
                viewHolder.linkButton.setVisibility(View.GONE);
                viewHolder.infoButton.setVisibility(View.GONE);
                viewHolder.infoLayout.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.fillButton.setVisibility(View.GONE);
                viewHolder.infoButton.setVisibility(View.GONE);
                viewHolder.infoLayout.setVisibility(View.GONE);
                // The link button shows only when showLink is 0; for example, showLink 1 hides it.
                viewHolder.linkButton.setVisibility(reality.showLink != 0 ?
                        View.GONE : View.VISIBLE);
                break;
        }
        // Listeners are reattached on every bind so a recycled row's controls act on the bean now
        // shown, including buttons that are currently hidden.
        viewHolder.fillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFillClick(reality);
                }
            }
        });
        viewHolder.linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLinkClick(reality);
                }
            }
        });
        viewHolder.editRemarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRemarkClick(reality);
                }
            }
        });
        // Final copy of the holder, captured by the two toggle handlers below.
        final RealityViewHolder finalHolder = viewHolder;
        viewHolder.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle changes the views directly and records the choice in the bean, so a
                // rebind of this row draws the same state.
                showUserInfo(finalHolder);
                reality.isUserInfoShown = true;
            }
        });
        viewHolder.infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the shown details collapses them back to the info button.
                showFillAction(finalHolder);
                reality.isUserInfoShown = false;
            }
        });
        return convertView;
    }

    /**
     * Collapsed state: info button visible, details hidden.
     */
    public final void showFillAction(RealityViewHolder e) {
        e.infoButton.setVisibility(View.VISIBLE);
        e.infoLayout.setVisibility(View.GONE);
    }

    /**
     * Expanded state: details visible, info button hidden.
     */
    public final void showUserInfo(RealityViewHolder e) {
        e.infoButton.setVisibility(View.GONE);
        e.infoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both the info button and the details.
     */
    public final void hideActions(RealityViewHolder e) {
        e.infoButton.setVisibility(View.GONE);
        e.infoLayout.setVisibility(View.GONE);
    }
}
