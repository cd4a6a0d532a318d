/*
 * List adapter that shows gift bags as rows with an icon chosen by bag category, the bag name, the
 * expiry text, and either a status label or an action button. Rows are recycled through a view
 * holder kept in each view's tag. A click on the action button of an unexpired, unopened bag goes
 * to the single OnGiftClickListener. That listener is read at click time, so it can be set or
 * replaced at any point. The list can be replaced with setGifts or grown with appendGifts.
 */
package app.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.GiftBean;

import java.util.List;

/**
 * Adapter of {@link GiftBean}
 */

public class GiftBagAdapter extends BaseAdapter {

    public static class BagViewHolder {
        public ImageView icon;
        public TextView titleText;
        public TextView expireText;
        public Button actionButton;
        public TextView statusText;
    }

    public LayoutInflater inflater;

    /**
     * Null until the first set or append. getCount treats null as empty, while getItem and getView
     * expect a loaded list.
     */
    public List<GiftBean> gifts;

    public OnGiftClickListener listener;
    
    public interface OnGiftClickListener {
        void onGiftClick(GiftBean gift);
    }

    public GiftBagAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }
    
    /**
     * The first non-null batch becomes the backing list object itself, so later appends add into
     * that caller's list. A null batch changes nothing and skips the refresh.
     */
    public void appendGifts(List<GiftBean> gifts) {
        if (gifts == null) {
            return;
        }
        if (this.gifts == null) {
            this.gifts = gifts;
        } else {
            this.gifts.addAll(gifts);
        }
        notifyDataSetChanged();
    }

    public void setGifts(List<GiftBean> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    public void setListener(OnGiftClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so it changes whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GiftBean bag = gifts.get(position);
        BagViewHolder viewHolder;
        // A new row's views are looked up once and cached in a holder stored as the view's tag;
        // recycled rows read the holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_act_gift_bag, null);
            viewHolder = new BagViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.im_gift_bag_icon);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_gift_bag_title);
            viewHolder.expireText = (TextView) convertView.findViewById(R.id.tv_gift_bag_expire);
            viewHolder.actionButton = (Button) convertView.findViewById(R.id.btn_gift_bag);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.tv_gift_bag_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BagViewHolder) convertView.getTag();
        }
        int iconId;
        // Categories 0 and 3, and any unknown value, share the default drawable; categories 1, 2
        // and 4 use raw resource ids.
        switch (bag.getBagCategory()) {
            case 0:
                iconId = R.drawable.ic_gift_bag_act;
                break;
            case 1:
                iconId = 2131232220;
                break;
            case 2:
                iconId = 2131232219;
                break;
            case 3:
                iconId = R.drawable.ic_gift_bag_act;
                break;
            case 4:
                iconId = 2131232222;
                break;
            default:
                iconId = R.drawable.ic_gift_bag_act;
        }
        viewHolder.icon.setImageResource(iconId);
        viewHolder.titleText.setText(bag.getBagName());
        viewHolder.expireText.setText(bag.getExceedTime());
        // Expiry is checked first, so a bag flagged both expired and opened shows the expired
        // label.
        if (bag.getIsExceed() == 1) {
            viewHolder.statusText.setVisibility(View.VISIBLE);
            viewHolder.actionButton.setVisibility(View.INVISIBLE);
            viewHolder.statusText.setText("已过期");
        } else if (bag.getIsOpen() == 1) {
            viewHolder.statusText.setVisibility(View.VISIBLE);
            viewHolder.actionButton.setVisibility(View.INVISIBLE);
            viewHolder.statusText.setText("已开启");
        } else {
            viewHolder.statusText.setVisibility(View.INVISIBLE);
            viewHolder.actionButton.setVisibility(View.VISIBLE);
            // A fresh listener is set on each bind so a recycled button acts on the bag now shown.
            // In the two status branches the button keeps its earlier listener but is invisible.
            viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGiftClick(bag);
                    }
                }
            });
        }
        return convertView;
    }
}
