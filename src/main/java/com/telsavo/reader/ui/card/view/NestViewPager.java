/*
 * ViewPager that asks a TouchTargetFinder, at each intercept check, whether a child should own the
 * touch. It also absorbs any IllegalArgumentException thrown by ViewPager's own touch handling and
 * reports the event as not handled.
 */
package com.telsavo.reader.ui.card.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.card.feed.TouchTargetFinder;

public class NestViewPager extends ViewPager{

	public NestViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchTargetFinder scrollConflictHelper = new TouchTargetFinder();


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// If the finder claims the event, ancestors are barred from intercepting and the pager
		// lets the event pass to its children; otherwise ancestors may intercept again.
		if (scrollConflictHelper.captureTouchTarget(this, ev)) {
			requestDisallowInterceptTouchEvent(true);
			return false;
		} else {
			requestDisallowInterceptTouchEvent(false);
			try {
				return super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}

}
