/*
 * Vertical slide page view for reading. It draws the current page bitmap at scrollOffset and the
 * next page bitmap directly below it, over a full-screen background, clipped between a 50dp top
 * margin and a 45dp bottom margin. A drag sets scrollOffset and scrollDirection. On release, a
 * Scroller carries the motion the same distance again, and computeScroll feeds its values back.
 * Page indices, chapter loading and page callbacks go through prevPage and nextPage, the
 * TouchObserver and the CurlObserver. Bitmaps come from the PageBitmapProvider, which must be set
 * before the first draw.
 */
package com.telsavo.reader.ui.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Scroller;

import com.telsavo.reader.utils.LogUtils;
import com.telsavo.reader.utils.DensityUtil;

public class SlideUpDownView extends View implements ReadView {
	protected TouchObserver touchObserver;
	protected CurlObserver curlObserver;
	protected ReadDrawer readDrawer;

	private int currentPage = 0;
	/**
	 * True while no drag is in progress: cleared on ACTION_DOWN, set again on ACTION_UP or a
	 * volume-key flip. setCurrentPage reloads both bitmaps only while this is true.
	 */
	boolean settled = true;
	private int deltaY;
	private int downY;
	private int downScrollOffset;
	/**
	 * Starts true so the first onDraw loads the bitmaps from the provider; only ever set back to
	 * false afterwards.
	 */
	private boolean needsBitmapRefresh = true;
	boolean pageFlipping;
	private boolean reachedEdge;
	private boolean flipPending;
	int lastScrollTop;
	/**
	 * 0 means no direction yet, 1 a downward drag or volume-up toward the previous page, 2 an
	 * upward drag or volume-down toward the next page.
	 */
	short scrollDirection = 0;

	private ScreenParams screenParams;
	/**
	 * Set once loadNextChapter reports no next chapter, so further nextPage calls on the last page
	 * stop asking; reset on each ACTION_DOWN.
	 */
	private boolean atLastPage = false;
	private boolean isScrolling;

	Bitmap currentBitmap;
	Bitmap nextBitmap;
	private Bitmap backgroundBitmap;
	private PageBitmapProvider bitmapProvider;

	private Scroller scroller;
	/**
	 * Y of the current page's top edge; at rest it equals the top margin, and it goes negative as
	 * the page slides up.
	 */
	int scrollOffset;
	private int screenHeight;
	private VelocityTracker velocityTracker;

	private Transformation curTransform = new Transformation();

	private Transformation nextTransform = new Transformation();
	private Paint bitmapPaint = new Paint();
	private Paint fillPaint = new Paint();

	public SlideUpDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		this.screenParams = ScreenParams.getInstance(context
				.getApplicationContext());
		this.resetScrollOffset();
	}

	public SlideUpDownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		this.screenParams = ScreenParams.getInstance(context
				.getApplicationContext());
		this.resetScrollOffset();
	}

	private void resetScrollOffset() {
		scrollOffset = getCanavsMarginTop();
	}

	GestureDetector gestureDetector = new GestureDetector(new GestureListener(this));

	private Handler handler = new SlideHandler(this);

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			// setBitmap also points nextBitmap at the same bitmap as currentBitmap, so until a
			// flip both draws show one page.
			if (needsBitmapRefresh) {// refresh
				setBitmap(false);
				needsBitmapRefresh = false;
			}

			if (currentBitmap == null || nextBitmap == null) {
				return;
			}

			canvas.drawBitmap(backgroundBitmap, 0, 0, null);

			// When the current page's top passes the top margin on a downward drag, or its bottom
			// passes the top margin going up, SlideHandler is sent message 1 or 2. With a 150px
			// margin and a 1635px canvas, message 2 fires once scrollOffset drops below -1485.
			if (scrollDirection == 1) {
				if (scrollOffset > getCanavsMarginTop()) {
					handler.sendMessage(handler.obtainMessage(1));
				}
			} else if (scrollOffset < -getCanvasHeight() + getCanavsMarginTop()) {
				handler.sendMessage(handler.obtainMessage(2));
			}
			drawPageBitmap(canvas, nextBitmap, scrollOffset, null);
			drawPageBitmapAt(canvas, currentBitmap, 0, scrollOffset, null);
			// Invalidating at the end of every draw schedules another frame, so drawing and the
			// edge checks above repeat continuously.
			invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		screenHeight = h;
		int oldScreenHeight = ScreenParams.getScreenHeight();
		// Compared against the shared ScreenParams height rather than oldh. Only a real change
		// updates that height, clears the provider cache and, inside ActivityRead, rebuilds the
		// layout and reloads the content.
		if (h != oldScreenHeight) {
			ScreenParams.setScreenHeight(h);
			if (bitmapProvider != null) {
				bitmapProvider.clearCache();
			}

			if (getContext() instanceof ActivityRead) {
				ActivityRead activity = (ActivityRead) getContext();
				activity.resetReadLayout();
				activity.reloadContent();
			}
		}
	}

	private void drawPageBitmap(Canvas canvas, Bitmap bitmap, int scrollY,
			Paint paint) {
		int bitmapHeight = bitmap.getHeight();
		// Out-of-range offsets wrap: one above the top margin becomes margin minus canvas height,
		// and one below minus bitmap height plus margin becomes the margin. The bitmap is drawn
		// one bitmap height below scrollY, right under the current page; with height 1635 and
		// scrollY -500 it lands at 1135.
		if (scrollY > getCanavsMarginTop()) {
			scrollY = (int) (getCanavsMarginTop() - getCanvasHeight());
		} else if (scrollY < -bitmapHeight + getCanavsMarginTop()) {
			scrollY = (int) (getCanavsMarginTop());
		}
		@SuppressWarnings("unused")
		int bitmapAddScrollY = Math.abs(scrollY);
		canvas.save();
		canvas.clipRect(0, getCanavsMarginTop(), getCanvasWidth(),
				getCanavsMarginTop() + getCanvasHeight());
		canvas.drawBitmap(bitmap, 0, bitmapHeight + scrollY, paint);
		canvas.restore();
	}

	private void drawPageBitmapAt(Canvas canvas, Bitmap bitmap, float x,
			int scrollY, Paint paint) {
		int bitmapHeight = bitmap.getHeight();
		if (scrollY > getCanavsMarginTop()) {
			scrollY = (int) (getCanavsMarginTop() - getCanvasHeight());
		} else if (scrollY < -bitmapHeight + getCanavsMarginTop()) {
			scrollY = (int) (getCanavsMarginTop());
		}
		@SuppressWarnings("unused")
		int bitmapAddScrollY = Math.abs(scrollY);
		canvas.save();
		canvas.clipRect(0, getCanavsMarginTop(), getCanvasWidth(),
				getCanavsMarginTop() + getCanvasHeight());
		canvas.drawBitmap(bitmap, x, scrollY, paint);
		canvas.restore();
	}

	private void setBitmap(boolean forceRefresh) {
		this.currentBitmap = this.bitmapProvider.getPageBitmap(getCanvasWidth(),
				getCanvasHeight(), currentPage, true);
		this.nextBitmap = currentBitmap;

		if (backgroundBitmap == null || forceRefresh) {
			backgroundBitmap = bitmapProvider.getBackgroundBitmap(screenParams.screenWidth,
					ScreenParams.getScreenHeight());
		}
	}

	public void setScreenParams(ScreenParams screenParams) {
		this.screenParams = screenParams;
	}

	@Override
	public int getCurrentIndex() {
		return currentPage;
	}

	@Override
	public void setOnTouchObserver(TouchObserver observer) {
		this.touchObserver = observer;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// touchObserver must be set before the first touch. When it intercepts, the gesture is
			// locked: moves are ignored and the next ACTION_UP only unlocks.
			if (touchObserver.interceptTouch()) {
				touchLocked = true;
				return true;
			}
		}

		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			if (touchLocked == false) {
				settled = false;
				flipPending = false;
				scrollDirection = 0;
				downY = (int) event.getY();
				downScrollOffset = scrollOffset;
				deltaY = 0;
			}
			if (velocityTracker == null) {

				velocityTracker = VelocityTracker.obtain();
			} else {

				velocityTracker.clear();
			}

			atLastPage = false;
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			velocityTracker.addMovement(event);
			velocityTracker.computeCurrentVelocity(1000);

			if (touchLocked)
				break;

			if (scrollDirection == 0 || !settled) {
				deltaY = (int) event.getY() - downY;
				// Movements of 10px or less do not count as a drag. Once a direction is set,
				// moving back past the start point only sets flipPending and leaves scrollOffset
				// unchanged.
				if (Math.abs(deltaY) > 10) {
					if (deltaY < 0) {
						if (scrollDirection == 1) {
							flipPending = true;
							break;
						} else {
							scrollOffset = downScrollOffset + deltaY;
							scrollDirection = 2;
						}
					} else {
						if (scrollDirection == 2) {
							flipPending = true;
							break;
						} else {
							scrollOffset = downScrollOffset + deltaY;
							scrollDirection = 1;
						}
					}
					if (scrollDirection != 0) {
						invalidate();
					}
				}
			}
		}
			break;
		case MotionEvent.ACTION_UP:
			if (touchLocked) {
				touchLocked = false;
				break;
			}

			// The animation is skipped when a direction exists but settled is already true.
			// Otherwise the release starts it, and startScrollAnimation moves nothing if no
			// direction was set.
			if (scrollDirection != 0 && settled)
				break;

			settled = true;
			startScrollAnimation(500);

			break;
		}

		return true;
	}

	final void prevPage() {
		// On the first page the observer is asked for the previous chapter. If there is none,
		// direction resets to 0 and the offset to the top margin.
		if (currentPage <= 0) {
			if (touchObserver.loadPreviousChapter() == false) {
				scrollDirection = 0;
				resetScrollOffset();
			} else {
				notifyPageChanged(currentPage, false);
				reachedEdge = true;
			}
		} else {
			// Listeners get the old index before it is decremented. Only currentBitmap is
			// reloaded; nextBitmap keeps the page being left, which sits below.
			notifyPageChanged(currentPage, false);
			currentPage--;
			this.currentBitmap = this.bitmapProvider.getPageBitmap(getCanvasWidth(),
					getCanvasHeight(), currentPage, true);
		}

	}

	final void nextPage() {
		// With 5 pages, index 4 takes this branch and asks the observer for the next chapter at
		// most once per gesture.
		if (currentPage >= bitmapProvider.getPageCount() - 1) {// currentPage
													// 从0开始
			if (atLastPage) {
				scrollDirection = 0;
			} else {// !atLastPage
				atLastPage = !touchObserver.loadNextChapter();
				if (atLastPage) {
					scrollDirection = 0;
					touchLocked = false;
				} else {
					notifyPageChanged(currentPage, false);
					reachedEdge = true;
				}
			}
		} else {
			// Listeners are notified with the old index and toNext true before the increment; only
			// nextBitmap is reloaded with the new page.
			notifyPageChanged(currentPage, true);
			currentPage++;

			this.nextBitmap = this.bitmapProvider.getPageBitmap(getCanvasWidth(),
					getCanvasHeight(), currentPage, true);
		}

	}

	@Override
	public void computeScroll() {
		// While the scroller runs, its Y becomes scrollOffset; once it is idle, the current page
		// is reported as selected on every call.
		if (scroller.computeScrollOffset()) {
			scrollOffset = scroller.getCurrY();

			invalidate();
		} else {
			isScrolling = false;
			notifyPageSelected(currentPage);
		}
	}

	/**
	 * 按手指拖动的距离从当前位置启动滚动动画
	 * */
	private void startScrollAnimation(int extendDuration) {
		int scaleY;
		// The scroll distance equals the drag distance, so the release carries the motion as far
		// again. A drag of -300px from offset 150 leaves -150 and animates to -450 over
		// extendDuration ms.
		Log.e("mScaleY", String.valueOf(scaleY = 1 * deltaY));

		abortScroll();

		lastScrollTop = this.scrollOffset;
		if (scrollDirection == 2) {
			Log.e("startScroll-mScaleY", String.valueOf(deltaY));
			Log.e("startScroll-mTop", String.valueOf(this.scrollOffset));
			scroller.startScroll(0, this.scrollOffset, 0, (int) scaleY,
					extendDuration);
			invalidate();

		} else if (scrollDirection == 1) {
			Log.e("startScroll-mScaleY", String.valueOf(deltaY));
			Log.e("startScroll-mTop", String.valueOf(this.scrollOffset));
			scroller.startScroll(0, this.scrollOffset, 0, (int) scaleY,
					extendDuration);
			invalidate();
		}
	}

	boolean touchLocked;

	public void abortScroll() {
		if (scroller.isFinished() == false)
			scroller.abortAnimation();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;

		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// Volume keys flip without animation: state is set as for a finished drag, and
			// nextPage or prevPage is called directly.
			scrollDirection = 2;
			flipPending = true;
			settled = true;
			nextPage();
			handled = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			scrollDirection = 1;
			flipPending = true;
			settled = true;
			prevPage();
			handled = true;
		} else {
			handled = super.onKeyUp(keyCode, event);
		}

		return handled;
	}

	protected void notifyPageChanged(int curPageIndex, boolean toNext) {
		if (this.curlObserver != null)
			this.curlObserver.onPageChanged(curPageIndex, toNext);
	}

	public void notifyPageSelected(int pageIndex) {
		if (this.curlObserver != null)
			this.curlObserver.onPageSelected(pageIndex);
	}

	@Override
	public void setSlideType(short slideType) {

	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {

	}

	@Override
	public void setCurrentPage(int index) {
		// Negative indices are clamped to 0. During a drag only nextBitmap is replaced, so the
		// page under the finger stays in place.
		if (index < 0)
			index = 0;
		if (settled == true) {
			currentPage = index;
			setBitmap(false);
			invalidate();
		} else {
			currentPage = index;
			this.nextBitmap = this.bitmapProvider.getPageBitmap(getCanvasWidth(),
					getCanvasHeight(), currentPage, true);

			invalidate();
		}
	}

	@Override
	public void refresh() {
		setBitmap(true);
		invalidate();
	}

	@Override
	public void setBitmapProvider(PageBitmapProvider bitmapProvider) {
		this.bitmapProvider = bitmapProvider;
	}

	@Override
	public void setCurlObserver(CurlObserver observer) {
		this.curlObserver = observer;

	}

	@Override
	public void setReadDrawer(ReadDrawer drawer) {
		this.readDrawer = drawer;
	}

	@Override
	public void setReadTopView(View view) {

	}

	@Override
	public void setReadBottomView(View view) {

	}

	@Override
	public void freeMemory() {
		LogUtils.d("Morgan", "SlideView freeMemory");
		// Afterwards onDraw draws nothing until refresh, or setCurrentPage while settled, loads
		// the bitmaps again.
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		if (currentBitmap != null) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
		if (nextBitmap != null) {
			nextBitmap.recycle();
			nextBitmap = null;
		}
	}

	public int getCanvasHeight() {
		// If dip2px gives 150 and 135 px for the margins, a 1920px screen leaves a 1635px canvas.
		return ScreenParams.getScreenHeight() - getCanavsMarginTop()
				- getCanvasMarginBottom();
	}

	public int getCanvasWidth() {
		return ScreenParams.screenWidth;
	}

	public int getCanavsMarginTop() {
		return DensityUtil.dip2px(this.getContext(), 50);
	}

	public int getCanvasMarginBottom() {
		return DensityUtil.dip2px(this.getContext(), 45);
	}
}
