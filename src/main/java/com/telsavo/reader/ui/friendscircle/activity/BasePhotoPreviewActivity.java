/*
 * Swipeable photo viewer over photoList. Tapping a photo toggles the title bar with an animation,
 * and the action button deletes the photo being shown. photoList and currentIndex must be set
 * before setupPager attaches the adapter. onCreate runs the base init hooks first and then
 * registers the click and page listeners. onPageSelected keeps currentIndex and the "n/total"
 * title in step with the pager, and finish posts the remaining list on EventBus so that deletions
 * reach the caller.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.net.bean.PhotoModel;
import com.telsavo.reader.view.PhotoPreview;

import app.event.PhotoListEvent;
import app.util4.AnimationBuilder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("Registered")
public class BasePhotoPreviewActivity extends BaseCircleActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	public ViewPager viewPager;
	/** 当前图片下标 */
	public int currentIndex;
	/** 图片列表 */
	public List<PhotoModel> photoList;

	/** 是否隐藏标题栏 */
	public boolean isBarHidden;

	/**
	 * Builds a new PhotoPreview for each position and removes it on destroy. isViewFromObject
	 * works because instantiateItem returns the view itself, and getCount treats a null photoList
	 * as empty.
	 */
	public PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoPreview previewView = new PhotoPreview(getApplicationContext());
			container.addView(previewView);
			previewView.setPhoto(photoList.get(position));
			previewView.setOnClickListener(photoClickListener);
			return previewView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return photoList == null ? 0 : photoList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	};

	/** 图片点击监听器 */
	public View.OnClickListener photoClickListener = new View.OnClickListener() {
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			// isBarHidden records which animation ran last, so taps alternate between hiding and
			// showing. Both branches animate the same title bar, since both helpers return
			// findTitleBar(), and fill-after leaves it where the animation ended.
			if (!isBarHidden) {
				AnimationBuilder hideAnimation = new AnimationBuilder(getApplicationContext(), 2130772087);
				LinearInterpolator interpolator = new LinearInterpolator();
				hideAnimation.setInterpolator(interpolator);
				hideAnimation.setFillAfter(true);
				hideAnimation.start(getHideBarLayout(BasePhotoPreviewActivity.this));
				isBarHidden = true;
			} else {
				AnimationBuilder showAnimation = new AnimationBuilder(getApplicationContext(), 2130772086);
				LinearInterpolator interpolator = new LinearInterpolator();
				showAnimation.setInterpolator(interpolator);
				showAnimation.setFillAfter(true);
				showAnimation.start(getShowBarLayout(BasePhotoPreviewActivity.this));
				isBarHidden = false;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	};

	public static View.OnClickListener getPhotoClickListener(BasePhotoPreviewActivity activity) {
		return activity.photoClickListener;
	}

	public static RelativeLayout getShowBarLayout(BasePhotoPreviewActivity activity) {
		return activity.findTitleBar();
	}

	public static RelativeLayout getHideBarLayout(BasePhotoPreviewActivity activity) {
		return activity.findTitleBar();
	}

	@Override
	public void initTitleBar() {
		setContentLayout(2131492960, 9, true);
		setRightButton("1/1", 2131232135, "删除");
	}

	@Override
	public void initViews() {
		viewPager = (ViewPager) findViewById(2131300402);
	}

	@Override
	public void initData() {
	}

	public void setupPager() {
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentIndex);
	}

	/**
	 * 删除当前图片
	 */
	public final void deletePhoto() {
		// Removing the only photo closes the screen, and finish then posts the now empty list.
		if (photoList.size() == 1) {
			photoList.remove(0);
			finish();
		} else {
			// Otherwise the pager's views are cleared and the adapter is set again, so the pages
			// are rebuilt from the shortened list.
			viewPager.removeAllViews();
			photoList.remove(currentIndex);
			viewPager.setAdapter(pagerAdapter);
			if (currentIndex == 1) {
				findTitleView().setText("1/" + photoList.size());
			} else {
				findTitleView().setText((currentIndex + 1) + "/" + photoList.size());
			}
			viewPager.setCurrentItem(currentIndex);
			pagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Needs viewPager, so it may only run after initViews has found it.
	 */
	public final void setListeners() {
		findActionButton().setOnClickListener(this);
		viewPager.addOnPageChangeListener(this);
	}

	/**
	 * The title is 1-based: currentIndex 0 of 5 photos shows "1/5".
	 */
	public void updatePageIndex() {
		findTitleView().setText((currentIndex + 1) + "/" + photoList.size());
	}

	@Override
	public void finish() {
		super.finish();
		// Sends the current list, with any deletions, to PhotoListEvent subscribers.
		EventBus.getDefault().post(new PhotoListEvent(photoList));
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		// One id closes the screen and the other deletes the current photo; the click is tracked
		// in every case.
		switch (view.getId()) {
		case 2131297044:
			finish();
			break;
		case 2131296623:
			deletePhoto();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, which has already called initViews, so viewPager is set here.
		setListeners();
		overridePendingTransition(2130771980, 0);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Kept in sync so that deletePhoto removes the photo that is on screen.
		currentIndex = position;
		updatePageIndex();
	}

}
