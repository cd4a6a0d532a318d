/*
 * A tag flow of hot search words with a trailing fold button that switches the layout between one
 * and three lines. setHotWords rebuilds every tag plus the fold view and keeps a collapsed state
 * collapsed. The button is shown only when getTotalLine() reports at least two lines. Tapping a
 * tag passes its index to the OnTextClickListener, and both kinds of click are reported to the
 * Sensors Data auto-track helper.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.SearchHotHistoryBean;

import java.util.List;

public class ExpansionFoldLayout extends TagFlowLayout {
    public final ImageView arrowIcon;
    public final View foldView;
    public OnTextClickListener textClickListener;

    public ExpansionFoldLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpansionFoldLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The fold view is inflated once without attaching it; each setHotWords call adds it back
        // as the last child.
        foldView = LayoutInflater.from(getContext()).inflate(2131493401, this, false);
        arrowIcon = foldView.findViewById(R.id.arrow);
        arrowIcon.setOnClickListener(this::toggleExpand);
    }

    @SensorsDataInstrumented
    private void onTagClicked(int index, View v) {
        // Needs setOnTextClickListener to have been called before any tag is tapped.
        textClickListener.onTextClick(index);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void toggleExpand(View v) {
        // Any max line other than 3, including the starting value, expands to 3; 3 collapses to 1,
        // and the arrow icon changes to match.
        if (getMaxLine() != 3) {
            setMaxLine(3);
            arrowIcon.setImageResource(2131232611);
        } else {
            setMaxLine(1);
            arrowIcon.setImageResource(2131232613);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final View createTagView(String text, int index) {
        View view = LayoutInflater.from(getContext()).inflate(2131493400, this, false);
        TextView tv = view.findViewById(R.id.tvSearchContent);
        tv.setText(text);
        tv.setOnClickListener((v) -> onTagClicked(index, v));
        return view;
    }

    public void setHotWords(List<SearchHotHistoryBean> words) {
        removeAllViews();
        super.requestLayout();
        // Keeps a collapsed layout collapsed across rebuilds; any other maxLine value is set to 3.
        if (getMaxLine() == 1) {
            setMaxLine(1);
            arrowIcon.setImageResource(2131232613);
        } else {
            setMaxLine(3);
            arrowIcon.setImageResource(2131232611);
        }
        for (int i = 0; i < words.size(); i++) {
            // Each tag captures its list index for the click callback and shows the bean's
            // getText().
            addView(createTagView(words.get(i).getText(), i));
        }
        if (getTotalLine() < 2) {
            // INVISIBLE rather than GONE, so the hidden fold button still takes its space.
            foldView.setVisibility(INVISIBLE);
        } else {
            foldView.setVisibility(VISIBLE);
        }
        addView(foldView);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
    }

    public void setOnTextClickListener(OnTextClickListener textClickListener) {
        this.textClickListener = textClickListener;
    }

    public interface OnTextClickListener {
        void onTextClick(int index);
    }
}
