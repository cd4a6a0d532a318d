/*
 * Click listener bound to one list position: each click calls the ClickAction with that position
 * and the view, then reports the click to the Sensors Data auto-tracker.
 */
package app.ui.listener;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public final class ViewClickListener implements View.OnClickListener {

    public final ClickAction listener;
    public final int position;

    public ViewClickListener(ClickAction listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    public interface ClickAction{
        void onItemClick(int position, View view);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        listener.onItemClick(position, view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
