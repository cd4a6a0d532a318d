/*
 * A URLSpan that draws its link in the topic color without underline or shadow. On click it hands
 * its url to a listener instead of the default URLSpan behavior, then reports the click to the
 * Sensors analytics helper.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;

public class AutolinkSpan extends URLSpan {

    public Context context;

    public String url;

    public OnLinkClickListener listener;

    public AutolinkSpan(Context context, String url) {
        super(url);
        this.context = context;
        this.url = url;
    }

    public void setListener(OnLinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View widget) {
        // setListener must have been called before the span can be clicked, since the listener is
        // called here without a null check.
        listener.onLinkClick(url);
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // updateDrawState runs whenever the text is drawn, so this color replaces the link color
        // the text view would otherwise use.
        ds.setColor(context.getResources().getColor(R.color.std_topic_color));
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }

    public interface OnLinkClickListener {
        void onLinkClick(String url);// 返回 url
    }
}
