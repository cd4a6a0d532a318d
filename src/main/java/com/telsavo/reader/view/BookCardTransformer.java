package com.telsavo.reader.view;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class BookCardTransformer implements ViewPager.PageTransformer {

    /**
     *
     * @param context
     * @param dp dp单位
     * @return 返回实际像素值
     */
    public static int dpToPx(Context context, float dp) {

        // The value is rounded to the nearest pixel. For example, 58 dp at density 2 gives
        // 116, which stays 116 px.
        return Math.round(
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics())
        );
    }

    /**
     * The scale and translation setters need API 11, so older versions are left untouched.
     */
    @Override
    public void transformPage(View page, float position) {
        //版本小于11
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        float scale;
        float trans;
        // The centre page is at full size, and neighbours at ±1 shrink to 0.95. Both branches
        // translate by -position × 58 dp, pulling side pages toward the centre. At 0.5 the scale
        // is 0.975 and the shift is -29 dp.
        if (0 <= position && position <= 1) {
            //position 从 0 到 1 时 处理右侧的视图
            scale = (1 - 0.95f) * (1 - position) + 0.95f;
            trans = -(1 - (1 - position)) * dpToPx(page.getContext(), 58);
        } else if (-1 <= position && position < 0) {
            //position 从 -1 到 0时 处理左侧的视图
            scale = (1 - 0.95f) * (position + 1) + 0.95f;
            trans = (1 - (1 + position)) * dpToPx(page.getContext(), 58);
        } else {
            // position < -1 or position > 1 ,视图在屏幕之外, 不做处理
            scale = 1;
            trans = 0;
        }
        //视图的缩放
        page.setScaleX(scale);
        page.setScaleY(scale);
        //视图的偏移
        page.setTranslationX(trans);
    }

}
