/*
 * Shows each forum leader as a round avatar loaded from the bean's cover URL. Tapping the avatar
 * opens that leader's personal home page and records the click with the analytics helper.
 */
package app.friends.adapter;

import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.ForumsLeadersBean;
import com.telsavo.reader.ui.friendscircle.activity.PersonalHomePageActivity;
import com.telsavo.reader.ui.setting.CircleImageView;

import app.util4.ImageLoader;

public class LeaderAdapter extends BaseListAdapter<ForumsLeadersBean> {

    public LeaderAdapter(Context context, int layoutViewId) {
        super(context, layoutViewId);
    }

    @Override
    public void bindView(int position, View convertView) {
        CircleImageView civIcon = ViewCache
                .findViewById(convertView, R.id.civ_icon);
        // Captured as final so the click opens the user bound on this pass, even after the view is
        // recycled for another leader.
        final ForumsLeadersBean leader = getItem(position);
        ImageLoader.getInstance().loadPlaceholder(context, leader.getCoverUrl(), civIcon);
        civIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                PersonalHomePageActivity.start(context, leader.getUserId());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
