/*
 * Click handler for a circle's follow button. It checks for a valid account, network availability
 * and a fast click before posting the follow through ReaderApi with a FollowCallback that updates
 * this bean.
 */
package app.friends.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.net.bean.CircleBean;
import com.telsavo.reader.ui.base.BaseActivity;

import account.AccountManager;
import app.net.api.ReaderApi;
import app.util4.ClickUtils;

public class FollowClickListener implements View.OnClickListener {

    public final CircleAdapter2 adapter;
    public final CircleBean bean;

    public FollowClickListener(CircleAdapter2 adapter, CircleBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (!AccountManager.getInstance().hasValidAccount()) {
            adapter.logout();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The adapter's context must be a BaseActivity for this cast; a second tap inside the
        // ClickUtils window is dropped, so a double tap sends only one request.
        boolean hasNoNetwork = ((BaseActivity) adapter.context).checkNoNetwork();
        if (hasNoNetwork || ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        ReaderApi.followForumEnabled(bean.getId(), new FollowCallback(this));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
