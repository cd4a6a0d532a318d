/*
 * Zooms and fades ViewPager pages by their offset from the centre: pages more than one width away
 * are held at 85% width and half opacity, and pages in between scale linearly down to that floor.
 */
package com.telsavo.reader.view.banner.custom;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

// 自定义 PageTransformer 实现缩放效果
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        final int pageWidth = page.getWidth();
        final int pageHeight = page.getHeight();

        if (position < -1) { // 页面完全滑出左边
            page.setAlpha(0.5f); // 设置透明度为50%
            page.setScaleX(0.85f); // 宽度缩放到85%
        } else if (position <= 1) { // 中间位置的页面
            // 计算缩放比例，线性变化
            float scaleFactor = Math.max(0.85f, 1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);

            // 计算透明度，线性变化
            float alphaFactor = 0.5f + (scaleFactor - 0.85f) / (1 - 0.85f) * (0.5f);
            page.setAlpha(alphaFactor);
        } else { // 页面完全滑出在右边
            page.setAlpha(0.5f);
            page.setScaleX(0.85f);
        }
    }
}
