package com.telsavo.reader.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager of the main screen: swiping can be switched off, and the pages' fragments can be
 * dropped before a new adapter is set.
 */
public class ZHViewPager extends ViewPager {

    private boolean canScroll = true;

    public ZHViewPager(Context context) {
        super(context);
    }

    public ZHViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * Removes the fragments the manager holds, so a new adapter builds its pages afresh.
     */
    public void clearFragments(FragmentManager fragmentManager) {
        if (fragmentManager == null || fragmentManager.getFragments().isEmpty()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            transaction.remove(fragment);
        }
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
