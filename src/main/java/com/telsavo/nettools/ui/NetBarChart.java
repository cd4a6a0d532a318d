/*
 * Horizontal two-bar comparison widget that inflates its own layout on construction and finds
 * three axis labels, two bars and a marker view. setChartValues rounds the larger value up to an
 * axis maximum and sizes each bar in pixels in proportion to its value. The marker's left margin
 * serves as the pixel length of the full axis.
 */
package com.telsavo.nettools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.telsavo.nettools.R;

public class NetBarChart extends LinearLayout {


    public TextView minLabel,midLabel,maxLabel;
    //值的进度条
    public View valueBar;
    public View compareBar;
    //值浮层进度
    public View markerView;
    public NetBarChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }



    public final void initViews(){
        LayoutInflater inflater=LayoutInflater.from(getContext());
        View v= inflater.inflate(R.layout.p,this,true);

        minLabel = v.findViewById(R.id.j);
        midLabel = v.findViewById(R.id.k);
        maxLabel = v.findViewById(R.id.l);
        valueBar = findViewById(R.id.G);
        compareBar = findViewById(R.id.d);
        markerView = findViewById(R.id.Q);
    }






    public void setChartValues( int value,@ColorInt  int color, int compareValue,@ColorInt int compareColor){
        int max = 0;
        max=value>compareValue?value:compareValue;
        // For a non-negative max this steps to the next multiple of 10 strictly above it, e.g. 52
        // gives 60 and 20 gives 30, so the divisor in computeMarginRatio is never zero.
        int finalAxisMax = max+10- max%10;

        float  ratio = computeMarginRatio( finalAxisMax);

        minLabel.setText("0");
        maxLabel.setText(String.valueOf(finalAxisMax));
        midLabel.setText(String.valueOf(finalAxisMax /2));
        valueBar.setBackgroundColor(color);
        ViewGroup.LayoutParams params2 = valueBar.getLayoutParams();
        params2.width =(int)(value*ratio);
        valueBar.setLayoutParams(params2);//设置宽度


        ViewGroup.LayoutParams params = compareBar.getLayoutParams();
        params.width =(int)(compareValue*ratio);
        compareBar.setBackgroundColor(compareColor);

    }


    public NetBarChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final float computeMarginRatio(float maxValue) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) markerView.getLayoutParams();
        // The marker must sit in a RelativeLayout or the cast fails; e.g. a 300px margin over a 60
        // axis gives 5px per unit, so a value of 37 becomes a 185px bar.
        return  params.leftMargin/maxValue;
    }
}
