/*
 * Binds one row of the award list: it always sets the title, then shows a status button, a link,
 * or neither, based on the award type. The status button opens an address screen when no address
 * has been filled in. The link opens a web page at the award's URL. Each click listener also
 * reports the click to the Sensors analytics helper.
 */
package app.popup.award;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.ActivityAwardListBean;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.friendscircle.activity.UserAddressActivity;

import app.friends.adapter.BaseListAdapter;
import app.util4.ActivityNavigator;

public class AwardListAdapter extends BaseListAdapter<ActivityAwardListBean.AwardBean> {

    public AwardListAdapter(Context context, int lvItemId) {
        super(context, lvItemId);
    }

    /**
     * The three views are fetched from the row through ViewCache. The title is set for every
     * non-null item. Only award types 0, 1 and 2 change the status and link views; any other value
     * leaves them as they were.
     */
    @Override
    public void bindView(int position, View parent) {
        try {
            TextView texView_title = (TextView) ViewCache.findView(parent, R.id.title_tv);
            TextView textView_status = (TextView) ViewCache.findView(parent, R.id.status_tv);
            TextView textView_link = (TextView) ViewCache.findView(parent, R.id.link_tv);
            ActivityAwardListBean.AwardBean awardBean = getItem(position);
            if (awardBean != null) {
                texView_title.setText(awardBean.title);
                if (awardBean.awardType == 0) {
                    textView_status.setVisibility(View.VISIBLE);
                    textView_link.setVisibility(View.GONE);
                    // When fill is 0 the button shows the address-entry prompt; any other value
                    // shows the already-filled text.
                    textView_status.setText(awardBean.fill == 0 ? "填写收奖地址" : "已填写");
                    // Disabled once an address is filled, so the button cannot be tapped again.
                    textView_status.setEnabled(!(awardBean.fill != 0));
                    // A listener is attached only when fill is 0; otherwise null replaces any
                    // listener left from an earlier binding.
                    textView_status.setOnClickListener(awardBean.fill == 0 ? new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            try {
                                // The award id is a string and is parsed to an int for the extra;
                                // a non-numeric id only prints the stack trace, so no screen
                                // opens.
                                ActivityNavigator.startActivity(v.getContext(), UserAddressActivity.class,
                                        "addressItemId", Integer.parseInt(awardBean.id));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    } : null);
                } else if (awardBean.awardType == 1) {
                    // Type 1 shows neither the status button nor the link.
                    textView_status.setVisibility(View.GONE);
                    textView_link.setVisibility(View.GONE);
                } else if (awardBean.awardType == 2) {
                    textView_status.setVisibility(View.GONE);
                    // The link is visible only when showLink equals 0; any non-zero value hides
                    // it.
                    textView_link.setVisibility(awardBean.showLink != 0 ? View.GONE : View.VISIBLE);
                    // The listener is attached even when the link is hidden, and it passes the
                    // adapter's context rather than the clicked view's.
                    textView_link.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            ActivityCommonWebView.startWithUrl(context, awardBean.linkUrl);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any failure while binding is printed and swallowed, so the row may be left partly
            // bound.
            e.printStackTrace();
        }
    }
}
