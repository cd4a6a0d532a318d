/*
 * Shows a title text and a value text inside a RelativeLayout, styled from XML attributes. The
 * constructor first reads the attributes into the public fields and then inflates the child layout
 * and applies those fields, so initAttributes has to run before initView. After construction only
 * the value text can be changed, through setTextPropertiesValue.
 */
package com.telsavo.display.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavo.display.R;

public class InfoShowItem extends RelativeLayout {

    public String title;
    public String value;
    /**
     * Sizes are in pixels, as returned by TypedArray.getDimension, not in sp.
     */
    public Float titleTextSize;
    public Float valueTextSize;
    public int titleColor, valueColor;
    /**
     * Kept as a field, unlike the title view, so that setTextPropertiesValue can reach it later;
     * it is null until initView has run.
     */
    public TextView valueView ;

    public InfoShowItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoShowItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        initView(context);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.InfoShowItem);
        // getString yields null when the attribute is not set, and TextView.setText(null) then
        // shows empty text.
        title = attributes.getString(R.styleable.InfoShowItem_infoTitle);
        value = attributes.getString(R.styleable.InfoShowItem_infoValue);
        // If the attribute is absent, the default of 15sp is used.
        float defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                context.getResources().getDisplayMetrics());
        titleTextSize = attributes.getDimension(R.styleable.InfoShowItem_infoTitleTextSize, defaultTextSize);
        valueTextSize = attributes.getDimension(R.styleable.InfoShowItem_infoValueTextSize, defaultTextSize);
        titleColor = attributes.getColor(R.styleable.InfoShowItem_infoTitleColor,
                context.getResources().getColor(R.color.c));
        valueColor = attributes.getColor(R.styleable.InfoShowItem_infoValueColor,
                context.getResources().getColor(R.color.d));
        // Every attribute must be read before this call, because the TypedArray may not be used
        // after it is recycled.
        attributes.recycle();
    }

    public final void initView(Context context) {
        // Passing this as the root attaches the inflated layout to this item, so the returned view
        // is this item and the lookups search its children.
        View view = View.inflate(context, R.layout.j, this);
        TextView titleView = view.findViewById(R.id.p0);
        valueView = view.findViewById(R.id.q0);

        titleView.setText(title);
        titleView.setTextColor(titleColor);
        // Pixels are used because both sizes were already converted by getDimension or
        // applyDimension; for example, 15sp at a scale of 2 gives 30, which would render as 60px
        // if passed again as sp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);

        valueView.setText(value);
        valueView.setTextColor(valueColor);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
    }

    public void setBackItemClickListener(OnBackItemClickListener backItemClickListener) {

    }

    public void setTextPropertiesValue(String content){
        // Relies on initView having set valueView, and changes only the text; the color and size
        // keep their attribute values.
        valueView.setText(content);
    }

    public interface OnBackItemClickListener{

    }
}
