/*
 * Binds forum names into a horizontal row of tags and sets each tag's margins from its position.
 * This gives 15dp at both ends of the row and 10dp between tags. A tag's click only reports the
 * click to analytics.
 */
package app.friends.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util4.DensityUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.CircleBean;

public class ForumTagAdapter extends BaseListAdapter<CircleBean.AppAuthorForum> {

    public ForumTagAdapter(Context context, int itemView) {
        super(context, itemView);
    }

    @Override
    public void bindView(int position, View view) {
        TextView mText = (TextView) viewCache.findView(view, R.id.detail_item_name_txt);
        CircleBean.AppAuthorForum bean = getItem(position);
        mText.setText(bean.getForumName());
        // Fresh params on each bind, so a recycled view never keeps margins meant for another
        // position.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Position 0 is checked first, so a single-tag list gets 15dp left and 10dp right, not the
        // last-item margins.
        if (position == 0) {
            params.setMargins(DensityUtils.dpToPx(context, 15), 0,
                    DensityUtils.dpToPx(context, 10), 0);
        } else if (position == getCount() - 1) {
            params.setMargins(0, 0,
                    DensityUtils.dpToPx(context, 15), 0);
        } else {
            params.setMargins(0, 0,
                    DensityUtils.dpToPx(context, 10), 0);
        }
        mText.setLayoutParams(params);
        // The click does nothing beyond the analytics call.
        mText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
