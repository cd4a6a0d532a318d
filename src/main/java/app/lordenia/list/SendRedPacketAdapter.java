/*
 * Binds rows of packet types offered for sending: each SendRedPacketBean supplies an icon chosen
 * by its type id, plus its type name and rule text.
 */
package app.lordenia.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.model.SendRedPacketBean;

import app.friends.adapter.BaseListAdapter;

public class SendRedPacketAdapter extends BaseListAdapter<SendRedPacketBean> {

    public SendRedPacketAdapter(Context context, int viewRes) {
        super(context, viewRes);

    }

    @Override
    public void bindView(int position, View target) {
        ImageView tvIcon = (ImageView) BaseListAdapter.ViewCache.findView(target, R.id.iv_icon);
        TextView title = (TextView) BaseListAdapter.ViewCache.findView(target, 2131298665);
        TextView info = (TextView) BaseListAdapter.ViewCache.findView(target, R.id.tv_info);
        final SendRedPacketBean bean = getItem(position);
        // getTypeId is cast to int before the switch. Types 1 to 4 have icons; any other value
        // leaves the image as it was, which on a reused view is the icon from an earlier bind.
        int typeId = (int) bean.getTypeId();
        switch (typeId) {
            case 1:
                tvIcon.setImageResource(R.drawable.icon_red_packet_all);
                break;
            case 2:
                tvIcon.setImageResource(R.drawable.icon_red_packet_month_ticket);
                break;
            case 3:
                tvIcon.setImageResource(R.drawable.icon_red_packet_recommand_ticket);
                break;
            case 4:
                tvIcon.setImageResource(R.drawable.icon_red_packet_follow);
                break;
        }
        // Name and rule text are set for every type, including those without an icon.
        title.setText(bean.getTypeName());
        info.setText(bean.getTypeRule());
    }
}
