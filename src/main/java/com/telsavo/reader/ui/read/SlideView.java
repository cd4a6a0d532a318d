/*
 * Shows reader pages as full-screen bitmaps from a BitmapProvider and changes page by horizontal
 * drag or by the volume keys. Touch events go to the gesture detector first, and the rest drive
 * ACTION_DOWN/MOVE/UP handling. A drag beyond 10 px picks a direction (1 previous, 2 next) and
 * calls flipToPrevious or flipToNext. These step currentIndex and fetch nextBitmap, or ask
 * touchObserver for the adjacent chapter at either end. A released drag slides to rest through the
 * Scroller and computeScroll, while key flips play a 200 ms fade drawn in onDraw; either way
 * currentBitmap then takes nextBitmap and curlObserver receives onPageSettled.
 */
package com.telsavo.reader.ui.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;
import android.widget.Scroller;

import com.telsavo.reader.utils.LogUtils;

/**
 * 页面切换效果类：左右滑动切换、淡入淡出
 */
public class SlideView extends View implements PageView {

	/**
	 * True from finger lift (or a key flip) until the next ACTION_DOWN. Together with flipPending
	 * it tells the flip methods to start the fade at once, and tells onTouchEvent to ignore
	 * further moves.
	 */
	boolean readyToFlip;
	/**
	 * Set once a flip for the current drag has been prepared or the drag reversed direction, so
	 * later moves only update scrollOffset instead of flipping again; ACTION_UP slides to rest
	 * only when it is set.
	 */
	boolean flipPending;
	private int currentIndex;
	private boolean needsRefresh = true;
	private BitmapProvider bitmapProvider;
	protected CurlObserver curlObserver;

	boolean curlMode;
	/**
	 * Marks a flip that crossed a chapter boundary through touchObserver. It makes computeScroll
	 * take nextBitmap even in curlMode, and stops animateSnap from undoing the index.
	 */
	private boolean pendingSwap;
	
	private Bitmap staticBitmap;
	/**
	 * Page shown at rest; nextBitmap is the page being flipped to, and setBitmap makes both the
	 * same object.
	 */
	private Bitmap currentBitmap;
	private Bitmap nextBitmap;
	private int downX;
	/**
	 * Horizontal draw offset in pixels. For a next flip it is the negative drag distance; for a
	 * previous flip it is the drag distance minus screenWidth.
	 */
	private int scrollOffset;
	private android.widget.Scroller scroller;
	private boolean scrolling;
	/**
	 * Also set when touchObserver takes an ACTION_DOWN, so the rest of that gesture is ignored
	 * until ACTION_UP clears it.
	 */
	boolean animating;
	
	short flipDirection = 0; // 翻页方向：0 无，1 上一页，2 下一页
	
	ScreenParams screenParams;

	private AlphaAnimation inAnimation;
	private AlphaAnimation outAnimation;
	private Transformation inTransform = new Transformation();
	private Transformation outTransform = new Transformation();
	private Paint inPaint = new Paint();
	private Paint outPaint = new Paint();
	
	protected TouchObserver touchObserver;
	/**
	 * Cleared on every ACTION_DOWN, so a refused next-chapter load at the last page is not asked
	 * again within the same gesture.
	 */
	private boolean reachedEnd = false; // false.不是最后一章，可以继续加载 true.已经到达最后一章
	
	protected ReadDrawer readDrawer; 
	private int viewHeight;
	
	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		currentIndex = 0;
		readyToFlip = true;
		scroller = new Scroller(context);
		screenParams = ScreenParams.getInstance(context.getApplicationContext());
	}

	public SlideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		currentIndex = 0;
		readyToFlip = true;
		scroller = new Scroller(context);
		screenParams = ScreenParams.getInstance(context.getApplicationContext());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		try {
			// Pages are loaded on the first draw. If setBitmap throws, the flag stays set and the
			// catch below lets the next draw retry.
			if (needsRefresh) {
				setBitmap(false);
				needsRefresh = false;
			}
			if (currentBitmap == null || nextBitmap == null)
				return;

			// A fade runs only while the pair from startFlipAnimation exists; otherwise the slide
			// branch draws from scrollOffset.
			if (inAnimation != null && outAnimation != null) {
				animating = true;
				// 淡入淡出动画
				long currentTime = System.currentTimeMillis();
				boolean running = inAnimation.getTransformation(currentTime,
						inTransform);
				outAnimation.getTransformation(currentTime,
						outTransform);
				// inPaint follows the outgoing animation (alpha 255 down to 0) and is applied to
				// currentBitmap, so the old page fades out over the new page, which is drawn
				// opaque.
				outPaint.setAlpha((int) (inTransform.getAlpha() * 255));
				inPaint.setAlpha((int) (outTransform.getAlpha() * 255));

				canvas.drawBitmap(staticBitmap, 0, 0, null);
				// With an offset of screenWidth, drawPageAtEdge puts a screen-wide bitmap at x=0,
				// so both pages overlap fully during the fade.
				if (flipDirection == 1) {
					drawPageAt(canvas, nextBitmap, 0, 0, null);
					drawPageAtEdge(canvas, currentBitmap, screenParams.screenWidth, inPaint);
				} else if (flipDirection == 2) {
					drawPageAtEdge(canvas, nextBitmap, screenParams.screenWidth, null);
					drawPageAt(canvas, currentBitmap, 0, 0, inPaint);
				}
				if (running) {
					invalidate();
				} else {
					// Fade finished: commit the new page and report it. The pair is nulled so
					// later draws return to the slide branch.
					inAnimation = null;
					outAnimation = null;
					animating = false;
					currentBitmap = nextBitmap;
					flipDirection = 0;
					pendingSwap = false;
					notifyPageSettled(currentIndex);
				}
			} else {
				// Slide example on a 1080 px screen with a 300 px drag. For a previous flip
				// scrollOffset is -780, so the current page sits at x=300 and the previous page at
				// -780. For a next flip it is -300, with the current page at -300 and the next
				// page at 780.
				if (flipDirection == 1) {
					drawPageAtEdge(canvas, currentBitmap, scrollOffset, null);
					drawPageAt(canvas, nextBitmap, scrollOffset, 0, null);
				} else {
					drawPageAtEdge(canvas, nextBitmap, scrollOffset, null);
					drawPageAt(canvas, currentBitmap, scrollOffset, 0, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When the laid-out height differs from the shared ScreenParams height, it is stored and the
	 * pages are rebuilt for the new size. This goes through the provider and, when hosted by
	 * ActivityRead, by resetting and refreshing its pages.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewHeight = h;
		if (h != ScreenParams.getScreenHeight()) {
			ScreenParams.setScreenHeight(h);

			if (bitmapProvider != null) {
				bitmapProvider.onScreenSizeChanged();
			}
			if (getContext() instanceof ActivityRead) {
				ActivityRead activity = (ActivityRead) getContext();
				activity.resetPages();
				activity.refreshContent();
			}
		}
	}
	
	/**
	 * Draws a page at bitmapWidth - |offset|, entering from or pushed toward the right edge. A
	 * zero offset becomes 1, so the bitmap lands one pixel inside the right edge instead of fully
	 * outside it. The drawer gets placement flag 1 here and 0 from drawPageAt.
	 */
	private void drawPageAtEdge(Canvas canvas, Bitmap bitmap, int offset,
			Paint paint) {
		int pageEdge = bitmap.getWidth();
		if (offset == 0) {
			offset = 1;
		}
		canvas.drawBitmap(bitmap, pageEdge - Math.abs(offset), 0, paint);
		if (readDrawer != null) {
			readDrawer.drawPage(canvas, pageEdge - Math.abs(offset), 0, paint, 1, flipDirection);
		}
	}

	private void drawPageAt(Canvas canvas, Bitmap bitmap, float f, int y,
			Paint paint) {
		canvas.drawBitmap(bitmap, f, y, paint);
		if (readDrawer != null) {
			readDrawer.drawPage(canvas, (int) f, y, paint, 0, flipDirection);
		}
	}
	

	/**
	 * Loads the page at currentIndex into both currentBitmap and nextBitmap. The background is
	 * loaded only when absent or when reload is true, as from refreshPage.
	 */
	private void setBitmap(boolean reload) {
		currentBitmap = bitmapProvider.getPageBitmap(screenParams.screenWidth, screenParams.getScreenHeight(), currentIndex, true);
		nextBitmap = currentBitmap;
		if (staticBitmap == null || reload) {
			staticBitmap = bitmapProvider.getBackgroundBitmap(screenParams.screenWidth, screenParams.getScreenHeight());
		}
	}

	public void setScreenParams(ScreenParams params) {
		screenParams = params;
	}

	@Override
	public int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	public void setOnTouchObserver(TouchObserver observer) {
		touchObserver = observer;
	}

	/**
	 * Touches are ignored while the Scroller still runs. Always returning true keeps the whole
	 * gesture coming to this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scroller.isFinished()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN && touchObserver.interceptTouchDown()) {
				animating = true;
			} else {
				if (gestureDetector.onTouchEvent(event)) {
					// 已由手势处理
				} else {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (!animating) {
							readyToFlip = false;
							flipPending = false;
							flipDirection = 0;
							downX = (int) event.getX();
							scrollOffset = 0;
						}
						reachedEnd = false;
						break;
					case MotionEvent.ACTION_MOVE:
						// Skip while the observer owns the gesture, or after release once a flip
						// is under way.
						if (animating || ((flipDirection != 0 && flipPending && readyToFlip))) {
							break;
						}
						int delta = (int) event.getX() - downX;
						if (Math.abs(delta) <= 10) {
							break;
						}
						// A leftward drag after a previous flip started (or a rightward one after
						// a next flip) only sets flipPending, so the flip already made is neither
						// undone nor repeated mid-drag.
						if (delta < 0) {
							if (flipDirection == 1) {
								flipPending = true;
								break;
							}
							scrollOffset = delta;
							if (!flipPending) {
								flipDirection = 2;
								flipToNext();
							}
						} else {
							if (flipDirection == 2) {
								flipPending = true;
								break;
							}
							// Shifted by -screenWidth so the previous page starts fully off the
							// left: a 300 px drag on a 1080 px screen gives -780.
							scrollOffset = delta - screenParams.screenWidth;
							if (!flipPending) {
								flipDirection = 1;
								flipToPrevious();
							}
						}
						if(flipDirection != 0)
							invalidate();
						break;
					case MotionEvent.ACTION_UP:
						if (animating) {
							animating = false;
							break;
						}
						if (flipDirection != 0 && flipPending && readyToFlip)
							break;
						// On release a prepared flip slides to rest; a tap or a short drag without
						// one only arms flipPending.
						readyToFlip = true;
						if (flipPending) {
							animateSnap(500);
						} else {
							flipPending = true;
						}
						break;
						
					}
				}
			}
		}
		return true;
	}

	/**
	 * At the first page it asks touchObserver for the previous chapter and cancels the drag if
	 * refused; otherwise it steps back and fetches that page. Key flips arrive with both flags set
	 * and start the fade at once, while a drag only arms flipPending.
	 */
	final void flipToPrevious() {
		if (currentIndex <= 0) {
			if (!touchObserver.loadPreviousChapter()) {
				flipDirection = 0;
				scrollOffset = 0;
				return;
			} else {
				notifyPageChanged(currentIndex, false);
				pendingSwap = true;
			}
		} else {
			notifyPageChanged(currentIndex, false);
			currentIndex--;
			nextBitmap = bitmapProvider.getPageBitmap(screenParams.screenWidth, screenParams.getScreenHeight(), currentIndex, true);
		}
		if (flipPending && readyToFlip) {
			scrollOffset = -screenParams.screenWidth;
			startFlipAnimation();
		} else {
			flipPending = true;
		}
	}

	/**
	 * At the last page a refused next chapter sets reachedEnd, clears the direction and returns
	 * before any notification. notifyPageChanged gets true only for a forward step inside the
	 * chapter.
	 */
	final void flipToNext() {
		if (currentIndex >= bitmapProvider.getPageCount() - 1) {
			if (reachedEnd) {
				flipDirection = 0;
				scrollOffset = -screenParams.screenWidth;
				return;
			} 

			reachedEnd = !touchObserver.loadNextChapter();
			if (reachedEnd) { // 已经到达了最后一章节
				flipDirection = 0;
				scrollOffset = -screenParams.screenWidth;
				animating = false;
 				return;
			}
			notifyPageChanged(currentIndex, false);
			pendingSwap = true;
		} else {
			notifyPageChanged(currentIndex, true);
			currentIndex++;
			nextBitmap = bitmapProvider.getPageBitmap(screenParams.screenWidth, screenParams.getScreenHeight(), currentIndex, true);
		}

		if (flipPending && readyToFlip) {
			scrollOffset = 0;
			startFlipAnimation();
		} else {
			flipPending = true;
		}
	}

	/**
	 * Runs on each draw pass. While the Scroller moves it copies its x into scrollOffset. On the
	 * first pass after it stops, it commits nextBitmap (unless a curlMode drag is being undone),
	 * reports the settled index and clears animating.
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scroller.computeScrollOffset()) {
			scrollOffset = scroller.getCurrX();
			scrolling = true;
			invalidate();
		} else {
			if (scrolling) {
				if (!curlMode || pendingSwap) {
					currentBitmap = nextBitmap;
				}
				scrolling = false;
				pendingSwap = false;
				notifyPageSettled(currentIndex);
				animating = false;
			}
		}
	}
	
	/**
	 * Start time -1 makes each animation begin at its first getTransformation call in onDraw, so
	 * both share the same start frame.
	 */
	private void startFlipAnimation() {
		inAnimation = new AlphaAnimation(0.3F, 1.0F);
		outAnimation = new AlphaAnimation(1.0F, 0.0F);
		inAnimation.setDuration(200L);
		outAnimation.setDuration(200L);
		inAnimation.setInterpolator(new AccelerateInterpolator());
		inAnimation.setStartTime(-1);
		outAnimation.setStartTime(-1);
		invalidate();
	}

	/**
	 * Slides from scrollOffset to the resting position, with the duration scaled by the distance
	 * left. For a next flip at -300 on a 1080 px screen, the run covers -780 px in (780/1080)*500
	 * = 361 ms and ends at -1080 with the new page at 0. In curlMode without a chapter swap, the
	 * slide goes back instead and currentIndex is stepped back.
	 */
	private void animateSnap(int duration) {
		if (flipDirection == 2) {
			if (curlMode && !pendingSwap) {
				int value = (int) (-scrollOffset / (float) screenParams.screenWidth * duration);
				scroller.startScroll(scrollOffset, 0, -scrollOffset, 0, value);
				currentIndex--;
			} else {
				int value = (int) ((scrollOffset + screenParams.screenWidth) / (float) screenParams.screenWidth * duration);
				scroller.startScroll(scrollOffset, 0, -(scrollOffset + screenParams.screenWidth), 0, value);
			}
			invalidate();
		} else if (flipDirection == 1) {
			if (curlMode && !pendingSwap) {
				int value = (int) ((scrollOffset + screenParams.screenWidth) / (float) screenParams.screenWidth * duration);
				scroller.startScroll(scrollOffset, 0, -(scrollOffset + screenParams.screenWidth), 0, value);
				currentIndex++;
			} else {
				int value = (int) (-scrollOffset / (float) screenParams.screenWidth * duration);
				scroller.startScroll(scrollOffset, 0, -scrollOffset, 0, value);
			}
			invalidate();
		}
	}
	
	/**
	 * Volume keys are consumed on key down so the system volume does not change; the flip happens
	 * in onKeyUp.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:	
		case KeyEvent.KEYCODE_VOLUME_UP:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Both flags are set before flipping so the flip method starts the fade immediately instead of
	 * waiting for a release.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			flipDirection = 2;
			flipPending = readyToFlip = true;
			flipToNext();
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			flipDirection = 1;
			flipPending = readyToFlip = true;
			flipToPrevious();
			break;
		default:
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}

	protected void notifyPageChanged(int paramInt, boolean paramBoolean) {
		if (curlObserver != null) {
			curlObserver.onPageChanged(paramInt, paramBoolean);
		}
	}

	public void notifyPageSettled(int paramInt) {
		if (curlObserver != null) {
			curlObserver.onPageSettled(paramInt);
		}
	}

	/**
	 * Negative indexes clamp to 0. At rest both bitmaps are reloaded; mid-drag only nextBitmap is
	 * replaced, so the page under the finger stays until the slide settles.
	 */
	@Override
	public void jumpToPage(int index) {
		if (readyToFlip) {
			currentIndex = index < 0 ? 0 : index;
			setBitmap(false);
			invalidate();
		} else {
			currentIndex = index >= 0 ? index : 0;
			nextBitmap = bitmapProvider.getPageBitmap(screenParams.screenWidth, screenParams.getScreenHeight(),
					currentIndex, true);
			invalidate();
		}
	}

	@Override
	public void refreshPage() {
		setBitmap(true);
		invalidate();
	}

	@Override
	public void setBitmapProvider(BitmapProvider Provider) {
		bitmapProvider = Provider;
	}

	@Override
	public void setCurlObserver(CurlObserver observer) {
		curlObserver = observer;
	}

	@Override
	public void setReadDrawer(ReadDrawer drawer) {
		readDrawer = drawer;
	}

	@Override
	public void setReadTopView(View paramView) {
		
	}

	@Override
	public void setReadBottomView(View paramView) {
		
	}

	@Override
	public void setSlideType(short type) {
		
	}
	
	/**
	 * Afterwards onDraw returns early, because needsRefresh is already cleared, until refreshPage
	 * loads bitmaps again.
	 */
	@Override
	public void freeMemory() {
		LogUtils.d("Morgan", "SlideView freeMemory");
		
		if (staticBitmap != null) {
			staticBitmap.recycle();
			staticBitmap = null;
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

	@Override
	public void onPageStart() {
		
	}

	@Override
	public void onPageEnd() {

	}
	/**
	 * 监听屏幕触点事件
	 * 
	 */
	GestureDetector gestureDetector = new GestureDetector(new SlideGestureListener(this));
	
}
