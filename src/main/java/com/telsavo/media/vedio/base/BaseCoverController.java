/*
 * Gives a player cover a single tap action: the whole frame is clickable, and each click calls the
 * registered OnStartListener, if any, to begin playback, then reports the click to the analytics
 * helper. Subclasses supply the cover content; callers register a listener with setOnStartListener
 * and drop it with clearOnStartListener.
 */
package com.telsavo.media.vedio.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class BaseCoverController extends FrameLayout {
    public OnStartListener onStartListener;

    public BaseCoverController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCoverController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The listener field is read at click time, not captured here, so a listener set or
        // cleared later takes effect on the next tap.
        setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (null != onStartListener) {
                    onStartListener.onStart();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void clearOnStartListener() {
        onStartListener = null;
    }

    public void setOnStartListener(OnStartListener startListener) {
        this.onStartListener = startListener;
    }


    /**
     * 封面点击播放
     */
    public interface OnStartListener {
        void onStart();
    }
}
