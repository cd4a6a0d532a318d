/*
 * A SwitchCompat whose switch width is forced to 40dp. After normal measurement, it writes
 * SwitchCompat's private mSwitchWidth field through reflection. If the field is missing or cannot
 * be accessed, the stack trace is printed and the width computed by the superclass stays.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.telsavo.reader.utils.ActivityUtils;

import java.lang.reflect.Field;

public class SwitchCustomWidth extends SwitchCompat {

    public SwitchCustomWidth(@NonNull Context context) {
        super(context);
    }

    public SwitchCustomWidth(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchCustomWidth(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass runs first because SwitchCompat computes mSwitchWidth during its own
        // measurement, which would overwrite an earlier write. The view's measured size from that
        // pass is not recomputed afterwards.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            Field f = SwitchCompat.class.getDeclaredField("mSwitchWidth");
            f.setAccessible(true);
            f.setInt(this, ActivityUtils.dipToPx(40.0f));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
