/*
 * Shows the user's delivery addresses as a single-choice list. The position field holds the
 * selected row, a tap on a row moves the selection and redraws the list, and the edit link opens
 * UpdateUserAddressActivity with the bound address. Callers read the choice with getPosition and
 * move it back to the first row with resetPosition.
 */
package app.friends.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.model.UserAddressBean;
import com.telsavo.reader.ui.friendscircle.activity.UpdateUserAddressActivity;

import app.util4.ActivityNavigator;

/**
 * describe:用户收获地址数据适配
 */
public class UserAddressAdapter extends BaseListAdapter<UserAddressBean> {

    /** 被选中的收货地址*/
    public int position;

    public UserAddressAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void bindView(final int position, View convertView) {
        RelativeLayout rlAddressItem = BaseListAdapter.ViewHolder.findView(convertView, R.id.rl_address_item);
        ImageView ivCheck = BaseListAdapter.ViewHolder.findView(convertView, R.id.iv_check);
        TextView tvUserName = BaseListAdapter.ViewHolder.findView(convertView, R.id.tv_user_name);
        TextView tvUserPhone = BaseListAdapter.ViewHolder.findView(convertView, R.id.tv_user_phone);
        TextView tvAddress = BaseListAdapter.ViewHolder.findView(convertView, R.id.tv_address);
        TextView tvEdit = BaseListAdapter.ViewHolder.findView(convertView, R.id.tv_edit);

        final UserAddressBean bean = getItem(position);
        // Names longer than five characters are cut short, e.g. "ABCDEFG" becomes "ABCDE..."; a
        // null name throws here.
        if(bean.getUserName().length() > 5){
            tvUserName.setText(bean.getUserName().substring(0,5) + "...");
        }else{
            tvUserName.setText(bean.getUserName());
        }
        tvUserPhone.setText(bean.getPhoneNum());
        tvAddress.setText(bean.getAddress());
        // The field starts at 0, so the first row shows as selected until the user taps another
        // one.
        if(this.position == position){
            ivCheck.setImageResource(R.drawable.bg_check_selected);
        }else{
            ivCheck.setImageResource(R.drawable.bg_check_normal);
        }

        //选中该收货地址
        rlAddressItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The method parameter named position hides the field, so the outer class is named
                // here; the captured parameter is this row's index.
                UserAddressAdapter.this.position = position;
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //跳转到编辑收货地址界面
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // UpdateUserAddressActivity receives editAddressType 1 and the bound address;
                // putSerializable means UserAddressBean has to be Serializable.
                bundle.putInt("editAddressType",1);
                bundle.putSerializable("userAddressBean",bean);
                ActivityNavigator.openActivity(context, UpdateUserAddressActivity.class,bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public int getPosition() {
        return position;
    }

    /**
     * Moves the selection back to the first row without redrawing, so the list shows the change
     * only after its next refresh.
     */
    public void resetPosition(){
        position = 0;
    }
}
