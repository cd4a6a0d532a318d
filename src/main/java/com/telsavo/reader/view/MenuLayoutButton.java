/*
 * A button that inflates a layout named by an attribute and shows an icon and a label in it. A
 * pressed look comes from redrawing the icon into an offscreen bitmap with reduced alpha and, when
 * tinting is on, from dimming the text colour. The button does its own touch tracking: press and
 * release must both land inside its bounds for the stored click listener to run. setPressedState
 * is called at construction and on each touch change.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavo.reader.R;

/**
 * 带图标和文字、按下时变色的按钮自定义view
 */
public class MenuLayoutButton extends RelativeLayout {

    public View contentView = null;
    public Drawable icon;
    public int iconWidth;
    public int iconHeight;

    public ImageView iconView;
    public boolean tintEnabled = true;
    public String text;
    public TextView textView;
    public String textColorHex;
    public int textSize;

    public Bitmap iconBitmap;
    public Paint paint;

    public float downX;
    public float downY;
    public OnClickListener clickListener;
    public RectF bounds = null;

    public MenuLayoutButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MenuLayoutButton);
        // Attribute 3 names a layout, looked up by name in the app package. That layout must
        // contain views with the ids iconView and textView.
        int resId = context.getResources().getIdentifier(
                ta.getString(3),
                "layout", context.getPackageName());

        contentView = inflater.inflate(resId, this, true);
        iconView = (ImageView) contentView.findViewById(R.id.iconView);
        textView = (TextView) contentView.findViewById(R.id.textView);

        textColorHex = ta.getString(4);
        if (!TextUtils.isEmpty(textColorHex)) {
            textView.setTextColor(Color.parseColor(textColorHex));
        }

        textSize = ta.getInteger(6, 0);
        if (textSize != 0) {
            textView.setTextSize(textSize);
        }

        tintEnabled = ta.getBoolean(5, true);
        icon = ta.getDrawable(0);

        // The icon attribute (index 0) must be set, since its intrinsic size is read here. The
        // offscreen bitmap takes the same size.
        iconWidth = icon.getIntrinsicWidth();
        iconHeight = icon.getIntrinsicHeight();
        icon.setBounds(0, 0, iconWidth, iconHeight);

        iconBitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        if (icon != null) {
            setPressedState(false);
        }

        text = ta.getString(2);
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }

        ta.recycle();
    }

    public final void setPressedState(boolean pressed) {
        try {
            if (!pressed) {
                // Resetting to -1 puts the down point outside bounds, which start at 0. Later MOVE
                // and UP events then see no press until the next DOWN.
                downY = -1;
                downX = -1;
            }

            // Both masks have zero RGB, so the icon is drawn with alpha 0x9a (154) when pressed
            // and 255 when idle.
            int mask = Color.parseColor(pressed ? "#9a000000" : "#ff000000");
            if (tintEnabled) {
                String idleTextColorHex = "#ff888888";
                String pressedTextColorHex = "#9a888888";
                if (!TextUtils.isEmpty(textColorHex)) {
                    String realTextColorHex = textColorHex;
                    if (realTextColorHex.startsWith("#")) {
                        realTextColorHex = realTextColorHex.substring(1);
                    }
                    // For example, "#80112233" loses '#' and then "80", giving "#ff112233" idle
                    // and "#9a112233" pressed.
                    if (realTextColorHex.length() == 8) {
                        realTextColorHex = realTextColorHex.substring(2);
                    }
                    // Any alpha digits of textColorHex are dropped before the alpha is prefixed.
                    idleTextColorHex = "#ff" + realTextColorHex;
                    pressedTextColorHex = "#9a" + realTextColorHex;
                }
                int textColor = pressed ? Color.parseColor(pressedTextColorHex) : Color
                        .parseColor(idleTextColorHex);

                textView.setTextColor(textColor);
            }

            Canvas mLibIconCanvas = new Canvas(iconBitmap);
            mLibIconCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            if ((mask & 0xFFFFFF) == 0) {
                icon.setAlpha((mask & 0xFF000000) >>> 24);
                icon.draw(mLibIconCanvas);
                // Alpha is restored so the shared drawable draws fully opaque elsewhere.
                icon.setAlpha(255);
            } else {
                paint.setColor(mask);
                icon.draw(mLibIconCanvas);

                mLibIconCanvas.drawRect(0, 0, iconWidth, iconHeight, paint);
            }
            iconView.setImageBitmap(iconBitmap);
        } catch (Exception e) {
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener is kept here and not passed to the View, so clicks come only from
        // onTouchEvent.
        clickListener = listener;
    }

    public final void ensureBounds() {
        if (bounds != null) {
            return;
        }
        float lx = 0;
        float ly = 0;
        // The bounds are built once, at the first touch, from the size at that time, and are then
        // reused.
        float rx = getWidth();
        float ry = getHeight();
        bounds = new RectF(lx, ly, rx, ry);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ensureBounds();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();

            if (bounds.contains(downX, downY)) {
                setPressedState(true);
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moving outside also resets downX and downY, so the UP that follows no longer fires a
            // click.
            if (bounds.contains(downX, downY) && !bounds.contains(event.getX(), event.getY())) {
                setPressedState(false);
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            setPressedState(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (bounds.contains(downX, downY)) {
                if (bounds.contains(event.getX(), event.getY())) {
                    if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                }
                setPressedState(false);
            }
        }
        // The method returns true for every event, so the button receives the rest of each
        // gesture.
        return true;
    }


    public void setImageResource(int resId){
        iconView.setImageResource(resId);
        // The new drawable keeps the old icon size. It is shown directly until the next press
        // state redraws it into the bitmap.
        icon = getResources().getDrawable(resId);
        icon.setBounds(0, 0, iconWidth, iconHeight);
    }

    public void setText(String text){
        textView.setText(text);
    }

    public String getText(){
        if(textView.getText() != null){
            return textView.getText().toString();
        }else{
            return null;
        }
    }

}
