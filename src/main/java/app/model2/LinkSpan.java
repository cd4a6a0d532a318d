/*
 * Clickable text span that carries a string and hands it to a Listener when clicked; it draws in a
 * color resource with no underline or shadow. A listener must be set before any click, because
 * onClick calls it directly.
 */
package app.model2;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.system.TelsaVoApp;

public class LinkSpan extends ClickableSpan {

    public final String text;
    public Listener listener;

    public final int colorRes;

    public LinkSpan(String text) {
        // Uses the default color resource R.color.read_cmt_input_at.
        this(text, R.color.read_cmt_input_at);
    }

    public void setListener(Listener l){
        this.listener = l;
    }

    public LinkSpan(String text, int color) {
        super();
        this.text = text;
        this.colorRes = color;
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(@NonNull View widget) {
        listener.onTextClick(text);
        // Tracking runs after the listener callback has returned.
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // colorRes is resolved through the application's resources on every draw, so it must be a
        // color resource id, not an ARGB value.
        ds.setColor(TelsaVoApp.mApp.getResources().getColor(colorRes));
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }

    public interface Listener{
         void onTextClick(String text);
    }
}
