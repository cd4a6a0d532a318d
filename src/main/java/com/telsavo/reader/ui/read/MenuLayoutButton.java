/*
 * A menu button built from a layout named by a styleable attribute, holding an icon view and a
 * label. It draws its own pressed look by redrawing the icon into a bitmap at lower alpha and
 * changing the label's alpha. It consumes all touches itself and fires the stored listener when a
 * press both starts and ends inside its bounds.
 */
package com.telsavo.reader.ui.read;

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
import com.telsavo.reader.view.BadgeView;

/**
 * 阅读菜单button
 */
public class MenuLayoutButton extends RelativeLayout {

    private Context context;
    private View rootView = null;
    private ImageView iconView;
    private TextView labelView;
    /**
     * The icon comes from attribute 0 and is bounded to its intrinsic size. Every press-state
     * change redraws it into pressBitmap.
     */
    private Drawable icon;
    private int textSize;
    private String colorHex;
    private int iconWidth;
    private int iconHeight;
    private String labelText;

    // 绘制点击状态的图片
    private Bitmap pressBitmap;
    // 图形混合模式
    private Paint paint;
    // 按钮边界
    private RectF pressRect = null;
    // 按下时候的坐标
    private float downX;
    /**
     * Set to -1 whenever the press ends, so contains checks fail until the next down.
     */
    private float downY;
    /**
     * Kept here rather than given to the parent class, so only onTouchEvent decides when a click
     * happens.
     */
    private OnClickListener clickListener;

    public MenuLayoutButton(Context context, AttributeSet s) {
        super(context, s);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);

        TypedArray a = context.obtainStyledAttributes(s, R.styleable.MenuLayoutButton);
        // Attribute 3 names a layout, which is resolved by name at runtime. That layout must
        // contain the imageview and textview ids.
        int resourceId = context.getResources().getIdentifier(a.getString(3), "layout",
                context.getPackageName());
        // 根据属性指定的布局生成视图
        rootView = inflater.inflate(resourceId, this, true);
        iconView = (ImageView) rootView.findViewById(R.id.imageview);
        labelView = (TextView) rootView.findViewById(R.id.textview);

        // 文字颜色
        colorHex = a.getString(4);
        if (!TextUtils.isEmpty(colorHex)) {
            labelView.setTextColor(Color.parseColor(colorHex));
        }
        // 文字大小
        textSize = a.getInteger(5, 0);
        if (textSize != 0) {
            labelView.setTextSize(textSize);
        }

        // 图标
        icon = a.getDrawable(0);
        // Attribute 0 must give a drawable with a positive intrinsic size, because the bitmap
        // below is created from these dimensions.
        iconWidth = icon.getIntrinsicWidth();
        iconHeight = icon.getIntrinsicHeight();
        icon.setBounds(0, 0, iconWidth, iconHeight);

        pressBitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // SRC_IN limits a filled rectangle to the icon's opaque pixels, tinting the icon without
        // touching its transparent area.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        if (icon != null) {
            applyPressState(false);
        }
        labelText = a.getString(1);
        if (!TextUtils.isEmpty(labelText)) {
            labelView.setText(labelText);
        }
        a.recycle();
    }

    /**
     * 设置图标
     */
    public void setImageResource(int resId) {
        iconView.setImageResource(resId);
        // The new drawable keeps the original icon's bounds, so it still fits pressBitmap. It is
        // drawn there at the next press-state change.
        icon = getResources().getDrawable(resId);
        icon.setBounds(0, 0, iconWidth, iconHeight);
    }

    /**
     * 设置文字
     */
    public void setText(String text) {
        labelView.setText(text);
    }

    /**
     * 获取文字
     */
    public String getText() {
        return labelView.getText() != null ? labelView.getText().toString() : null;
    }

    public void setBadgeView(String text) {
        BadgeView badge = new BadgeView(context, iconView);
        badge.setBadgePosition(2);
        badge.setText(text);
        badge.show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit rectangle is fixed at the view's size at its first touch.
        initPressRect();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            if (pressRect.contains(downX, downY)) {
                applyPressState(true);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Leaving the bounds ends the press and resets downX and downY to -1. Returning inside
            // then does not re-press, and the UP does not click.
            if (pressRect.contains(downX, downY) && !pressRect.contains(event.getX(), event.getY())) {
                applyPressState(false);
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            applyPressState(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (pressRect.contains(downX, downY)) {
                // A click needs the down inside, the press not cancelled by a move out, and the up
                // inside.
                if (pressRect.contains(event.getX(), event.getY()) && clickListener != null) {
                    clickListener.onClick(this);
                }
                applyPressState(false);
            }
        }

        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    private void initPressRect() {
        if (pressRect == null) {
            float w = this.getWidth();
            float h = this.getHeight();
            pressRect = new RectF(0, 0, w, h);
        }
    }

    private void applyPressState(boolean press) {
        try {
            if (press == false) {
                downX = -1f;
                downY = -1f;
            }

            // Both colors are black, so the icon is drawn at alpha 0x9a (154) when pressed and 255
            // when released.
            int color = press ? Color.parseColor("#9a000000") : Color.parseColor("#ff000000");

            String colorPress = "#ff888888";
            String colorUnPress = "#9a888888";
            if (!TextUtils.isEmpty(colorHex)) {
                String base = colorHex;
                if (colorHex.startsWith("#")) {
                    base = base.substring(1);
                }
                if (base.length() == 8) {
                    base = base.substring(2);
                }
                // Any alpha digits of the text color are dropped, e.g. "#336699" becomes "#ff336699"
                // and "#9a336699". A parse failure is swallowed by the catch below.
                colorPress = "#ff" + base;
                colorUnPress = "#9a" + base;
            }

            // Pressed gives the label alpha 0x9a, released gives it 0xff, with grey 888888 when no
            // text color is set.
            int textColor = press ? Color.parseColor(colorUnPress) : Color.parseColor(colorPress);
            labelView.setTextColor(textColor);

            Canvas canvas = new Canvas(pressBitmap);
            // Clears the previous state's pixels so the two looks do not blend.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if ((color & 0x00ffffff) == 0) {
                // 黑色时只改变图标透明度
                int alpha = (color & 0xff000000) >>> 24;
                icon.setAlpha(alpha);
                icon.draw(canvas);
                // Restores full alpha so later draws of this drawable start opaque.
                icon.setAlpha(255);
            } else {
                paint.setColor(color);
                icon.draw(canvas);
                canvas.drawRect(0, 0, iconWidth, iconHeight, paint);
            }
            iconView.setImageBitmap(pressBitmap);
        } catch (Exception e) {
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Stores the listener only; the parent class never receives it.
        this.clickListener = listener;
    }
}
