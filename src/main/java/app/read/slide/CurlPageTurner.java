/*
 * Runs a page-curl turn for the reader view. Touch input picks a slide direction (1 is back, 2 is
 * forward), and animatePrevPage or animateNextPage moves sequence and index and builds the bitmap
 * for the tile they land on. PageTurner then curls slides[0] over slides[1], and each call to
 * reset feeds scroller positions into it until the scroll ends. While pendingLayout is set, the
 * same touch events drive a text selection instead of turning pages. The flags pageTurning,
 * flipping, cacheEnabled and touchLocked are shared with the base class and change how each later
 * event is handled.
 */
package app.read.slide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Message;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.telsavo.reader.ui.read.ActivityRead;
import com.telsavo.reader.ui.read.NewSlideView;

import app.audio.control.TextHighlighter;
import app.reader.layout.PageRegion;
import app.reader.layout.Tile;
import app.reader.page.BookMarkTipHelper;
import app.reader.page.ChapterPager;
import app.reader.page.ScreenSize;
import app.reader.statusbar.RequestCodes;
import app.ui.pagecurl.PageTurner;
import app.util4.ClickUtils;

import java.util.List;

/**
 * 仿真翻页
 */
public class CurlPageTurner extends PageSlideView {

	/**
	 * 当前触点坐标
	 */
	public final PointF touchPoint = new PointF();

	/**
	 * 按下时坐标点
	 */
	public final PointF downPoint = new PointF();

	/**
	 * 滑动阈值 小于这个阈值的移动不触发翻页
	 */
	public final int touchSlop = ClickUtils.dpToPx(8.0f);

	/**
	 * 按下时命中 CODE_201 区域，松手时需要刷新页面
	 */
	public boolean flipPending;
	/**
	 * Created at the view size known at construction; onLayoutChanged resizes it.
	 */
	public final PageTurner curlHelper;

	public CurlPageTurner(Context context, View view) {
		super(context, view);
		curlHelper = new PageTurner(getWidth(), getHeight());
		curlHelper.setPaint(new Paint(Paint.ANTI_ALIAS_FLAG));
	}

	@Override
	public void sendMessage(Message msg) {
		// The message is ignored; only isEnabled is cleared.
		isEnabled = false;
	}

	@Override
	public void handleSlide(Message msg) {
		// With a null message, the page at sequence 0, index 0 is built.
		int sequence = 0, index = 0;
		if (msg != null) {
			sequence = msg.getData().getInt("sequence");
		}
		if (msg != null) {
			index = msg.getData().getInt("index");
		}
		setSequence(sequence,index);
		Tile slide = new Tile(sequence, index, null);
		// The tile is added hidden, and its bitmap comes from getPageBitmap rather than
		// createSlideBitmap.
		slide.hidden=true;
        addSlide(slide);
		slide.bitmap=getPageBitmap(slide);
		view.invalidate();
	}
	
	@Override
	public void drawSlide(int sequence, int index, short state,
			String noteContent, int[] selected) {
		// A negative index is clamped, so -1 draws page 0.
		setSequence(sequence, Math.max(index, 0));
		this.state=state;
		this.noteContent=noteContent;
		// Any failure is only printed, so the view is then not invalidated.
		try {
			int pageIndex = Math.max(index, 0);
			// 首先移除屏蔽的页面
			unmarkPages(sequence);
			// 再添加屏蔽的页面
			addMarkedPages(sequence, selected);

			Tile slide = new Tile(sequence, pageIndex, null);
			addSlide(slide);
			slide.bitmap=createSlideBitmap(slide);
			view.postInvalidate();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**后翻页，仿真翻页从右边翻*/
	@Override
	public void animateNextPage() {
		if (!keepBackwardPages)
			keepBackwardPages = true;
		logSlide("pageNext() is excute ");
		// 判断当前是否本章最后一页
		if (this.index >= getPageCount(sequence) - 1) {
			// Drops the first tile when it is not the current page, so the current page can sit at
			// the front for the curl.
			if (slides.size() > 1) {
				Tile slide = slides.get(0);
				if (slide.column != sequence || slide.row != this.index)
					slides.remove(slide);
			}
			// isPageVisible decides whether a following chapter can be shown.
			keepForwardPages = touchObserver.isPageVisible(sequence);
			// With no next chapter this returns before setPageProgress, so no page change is
			// reported.
			if (!keepForwardPages) {// 没有下一章
				// No next page, so the direction is cleared and pageTurning is set, which makes
				// the rest of this gesture ignore moves and release.
				slideDirection = 0;
				pageTurning = true;
				touchPoint.x = -ScreenSize.getScreenWidth();// 设置新的最终点坐标
				touchPoint.y = 0;
				 if (slides.size() == 0)
 					preparePage(sequence, this.index);
 				return;// 不需要接下去执行
			}
			// getPageHeight supplies the following chapter's sequence, which opens at page 0.
			int next = touchObserver.getPageHeight(sequence);
			preparePage(next, 0);
			setSequence(next, 0);
		} else {// 没到最后一页，则正常加载下一页即可
			int index = this.index + 1;
			if (!containsSlide(sequence, index)) // 判断是否需要重新生成
				preparePage(sequence, index);
			setSequence(sequence,index);
		}

		touchObserver.setPageProgress(sequence, this.index);
		// flipping and cacheEnabled are both true only outside a drag, because ACTION_DOWN clears
		// them. The turn then animates by itself, as a synthetic curl when touchLocked is set or
		// as a fade otherwise. Inside a drag, setting flipping lets later moves just drag the
		// curl.
		if (flipping && cacheEnabled) {
			if (touchLocked)
				prepareCurl(true);
			else
				initFadeAnimations();
		} else
			flipping = true;
	}
	
	/**前翻页，仿真翻页从左边翻*/
	@Override
	public void animatePrevPage() {
		if (!keepForwardPages)
			keepForwardPages = true;

		// 判断当前是否本章首页
		if (this.index <= 0) {
			// isPageReady is asked only while the flag is still true. Once false, it stays false
			// until animateNextPage sets it back.
			if (keepBackwardPages) {
				// Once this becomes false, it stays false until animateNextPage sets it again.
				keepBackwardPages = touchObserver.isPageReady(sequence);
			}
			slideDirection = 1;
			if (!keepBackwardPages) {

				// No previous page, so the turn is cancelled and the gesture is locked through
				// pageTurning.
				slideDirection = 0;
				touchPoint.x = 0;
				touchPoint.y = 0;
				pageTurning = true;
				if (slides.size() == 0)
					preparePage(sequence, this.index);
			} else {// 上一章的末页
				// Example: at sequence 5, where chapter 4 has 12 pages, this prepares and moves to
				// (4, 11).
				int prev = sequence - 1, last = getPageCount(prev) - 1;
				preparePage(prev, last);
				setSequence(prev, last);
			}
		} else { // 没到首页，则正常加载上一页即可
			int index = this.index - 1;
			if (!containsSlide(sequence, index)) // 判断是否需要重新生成
				preparePage(sequence, index);
			setSequence(sequence,index);
		}
		touchObserver.selectPage(this.index);

		if (flipping && cacheEnabled) {
			if (touchLocked)
				prepareCurl(false);
			else {
				initFadeAnimations();
			}
		} else
			flipping = true;
	}
	
	/**创建页面并生成其位图*/
	public final void preparePage(int column, int row) {
		// The tile is registered before its bitmap is rendered.
		Tile slide = new Tile(column, row, null);
		addSlide(slide);
		slide.bitmap=createSlideBitmap(slide);
	}
	
	/**页面已加载时将视图位置复原*/
	public final void resetViewOffset(Tile slide) {
		if ((slide != null) && slide.loaded) {
			((NewSlideView) view).setContentOffset(0.0f, 0.0f);
		}
	}
	
	/**开始仿真翻页滚动动画，并预加载相邻页面*/
	public final void startScrollAnimation() {
		PointF start = curlHelper.getStartPoint();
		// The mode is set to 255 for the release animation; during a drag the mode is 2.
		curlHelper.setMode(255);
		curlHelper.setUseAntiAlias(true);
		// The helper's size for this direction is used as the scroll duration.
		int duration = curlHelper.getMaxSize(slideDirection);
		if (slideDirection == 1 || slideDirection == 2) {
			Point ptSlide = curlHelper.getPointAt(slideDirection);
			scroller.startScroll((int) start.x, (int) start.y, ptSlide.x, ptSlide.y, duration);
			// Preloads the page beyond the turn. Going back, it loads the page before slides[0],
			// or the previous chapter's last page if findAndRemovePage returns true. Going
			// forward, it loads the page after slides[1], or page 0 of the next chapter. Example:
			// going back from (2,3) requests (2,2).
			if (slides != null && slides.size() > 1) {
				if (slideDirection == 1) {
					int column = slides.get(0).column, row = slides.get(0).row;
					if (row > 0) {
						requestPageLoad(column, row - 1);
					} else {
						ChapterPager pager = bitmapProvider.getPageLoader();
						column = column - 1;
						if (pager.findAndRemovePage(column, true))
							requestPageLoad(column, bitmapProvider.getSafeSpacing(column) - 1);
					}
				} else {
					int column = slides.get(1).column, row = slides.get(1).row;
					// getSafeSpacing(column) acts here as that chapter's page count.
					if (row < bitmapProvider.getSafeSpacing(column) - 1) {
						requestPageLoad(column, row + 1);
					} else {
						requestPageLoad(touchObserver.getPageHeight(column), 0);
					}
				}
			}
		}
		view.invalidate();
	}

	@Override
	public void onDraw2(Canvas canvas) {
		try {
			if (this.isEnabled) {
				this.isEnabled = false;
			}
			// 没有页面时新建当前页
			if (slides.size() == 0)
				preparePage(sequence, this.index);
			// When both fade animations exist, they take over drawing from the curl.
			if (fadeInAnimation != null && fadeOutAnimation != null) {
				onDrawPages(canvas);
			} else {
				for (int i = 0; i < slides.size(); i++) {
					ensurePageValid(slides.get(i));
				}

				logSlide("onDraw is excute mDragFlag =  " + slideDirection);
				logPageHolders(" onDraw() ");
				// 翻页中且存在两个页面则使用仿真方式，否则正常绘出当前页
				if (slides.size() > 1) {
					// The curl is drawn only while a direction is set and two tiles are present.
					if (slideDirection == 1 || slideDirection == 2) {
						curlHelper.drawFrame(canvas, slides.get(0), slides.get(1),slideDirection,pageManager);
						resetViewOffset(slides.get(1));
					} else {
						Tile slide = null;
						for (int i = 0; i < slides.size(); i++) {
							slide = slides.get(i);
							// If no tile matches the current page, the loop ends with the last
							// tile.
							if (slide.column == sequence && slide.row == this.index)
								break;
						}
						drawSlide(canvas, slide, 0, 0, null);
						TextHighlighter.getInstance().drawHighlight(canvas, slide,  pageManager);
						BookMarkTipHelper.INSTANCE.drawBottomTipIfHidden(canvas, slide.isSelected());
					}
				} else {
					resetViewOffset(slides.get(0));
					drawSlide(canvas, slides.get(0), 0, 0, null);
					TextHighlighter.getInstance().drawHighlight(canvas,

							slides.get(0),  pageManager);

					BookMarkTipHelper.INSTANCE.drawBottomTipIfHidden(canvas, slides.get(0).isSelected());

				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**模拟一次翻页手势并开始仿真翻页动画*/
	public final void prepareCurl(boolean isNext) {
		// Fakes a gesture for a turn without a finger. Example at 1080x1920 going forward: press
		// at (1026, 960), then drag to (972, 1920). Going back, it presses at x=10 and drags to
		// x=60.
		float x = isNext ? (getWidth() * 0.95f) : 10;
		float y = getHeight() * 0.5f;
		float x1 = isNext ? (getWidth() * 0.9f) : 60;
		float y1 = getHeight();
		curlHelper.pressAt(x, y, true);// 设置起点坐标
		curlHelper.dragTo(x1, y1, true);// 设置终点坐标
		curlHelper.pressBack(x1, y1, true);// 松手
		startScrollAnimation();
	}
	
	@Override
	public void drawSlide(Canvas canvas, Tile slide, float x, int y, Paint paint) {
		Bitmap bmp = slide.bitmap;
		// A tile whose bitmap is not ready is skipped.
		if (bmp == null)
			return;
			canvas.drawBitmap(bmp, x, y, paint);
	}

	@Override
	public void abortAnimation() {
		scroller.abortAnimation();
	}

	@Override
	public void reset() {
		// While the scroll runs, each call moves the curl and posts the next frame. The first call
		// after it ends clears the turn flags and anti-aliasing.
		if (scroller.computeScrollOffset()) {
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();
			curlHelper.dragTo(x, y, false);
			animating = true;
			view.postInvalidate();
		} else if (animating) {
			animating = false;
			touchLocked = false;
			curlHelper.setUseAntiAlias(false);
			pageTurning = false;
		}
	}
	
	/**触发滑动事件*/
	@Override
	public boolean dispatchTouch(MotionEvent ev) {
		logSlide(" onTouchEvent action = " + ev.getAction());
		// Events are consumed but ignored until both collaborators are set.
		if (pageManager == null || touchObserver == null)
			return true;
		// A press while the menu shows on an unmarked page locks the whole gesture; ACTION_UP then
		// only clears pageTurning.
		if (!pendingLayout && ev.getAction() == MotionEvent.ACTION_DOWN
				&& touchObserver.isMenuShowing()
				&& !isCurrentMarked()) {
			pageTurning = true;
			return true;
		}
		// 触发GestureDetector 手势
		if (gestureDetector.onTouchEvent(ev))
			pageTurning = true;
		int type = 0;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			type = pageManager.getTouchOffset(ev);
			// Remembered so ACTION_UP can refresh the page when the press hit the CODE_201 area
			// during layout.
			flipPending = pendingLayout
					&& type == RequestCodes.CODE_201;
			if (!pageTurning) {
				cacheEnabled = false;
				flipping = false;
				if (pendingLayout) {
					logSlide(" ACTION_DOWN  isTouchDownValid type = " + type);
					if (type == RequestCodes.CODE_200) {
						refreshPage2();
					} else if (type == RequestCodes.CODE_201) {
						pageTurning = true;
					} else if (type == RequestCodes.CODE_204) {
						pageTurning = true;
					}
				} else {
					touchPoint.x = ev.getX();
					touchPoint.y = ev.getY();
					downPoint.x = ev.getX();
					downPoint.y = ev.getY();
					curlHelper.pressAt(touchPoint.x, touchPoint.y, true);// 设置起点坐标
					slideDirection = 0;// 事件刚开始时初始化为无翻页
					// A running scroll is stopped so the new drag starts from the finger.
					if (!scroller.isFinished()) {
						scroller.abortAnimation();
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Re-renders the current tile with the cache enabled and keeps the gesture locked.
			// When flipPending is set, it refreshes and unlocks, so the release logic below still
			// runs.
			if (pendingLayout) {
				cacheEnabled = true;
				createSlideBitmap(findSlide(sequence, this.index));
				this.view.invalidate();
				pageTurning = true;
				// 选区绘制后在其上方显示操作菜单
				scheduleLayout();
				if (flipPending) {
					refreshPage2();
					pageTurning = false;
				}
			}

			if (!pageTurning) {
				// The turn already animated by itself from animateNextPage or animatePrevPage, so
				// release adds nothing.
				if (slideDirection != 0 && flipping
						&& cacheEnabled) {
					pageTurning = false;
				} else {
					cacheEnabled = true;
					if (flipping) {
						// 松手前动态计算坐标点
						float x = ev.getX();
						float y = ev.getY();
						curlHelper.dragTo(x, y, true);
						// 松手
						curlHelper.pressBack(x, y, true);
						// 开始动画
						startScrollAnimation();
					} else {
						// Release without a drag resets the curl to the origin, so no turn is
						// drawn.
						flipping = true;
						curlHelper.pressAt(0, 0, true);// 设置起点坐标
						curlHelper.dragTo(0, 0, true);// 设置终点坐标
					}
					logSlide(" onTouchEvent action = ACTION_UP mIsMoving = "
							+ flipping + " turnner down x= "
							+ curlHelper.getDownPoint().x + " y="
							+ curlHelper.getDownPoint().y + "turnner Up x= "
							+ curlHelper.getStartPoint().x + " y="
							+ curlHelper.getStartPoint().y);
				}
			} else {
				pageTurning = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (pageTurning)
				break;
			if (pendingLayout) {
				// In layout mode, dragging extends the selection and redraws the tile with the new
				// range.
				Pair<PageRegion, PageRegion> range = pageManager
						.getTouchRange(ev, this.index,sequence);
				if (range != null) {
					createPageBitmap(findSlide(sequence, this.index), true, true,
							range.first, range.second);
					this.view.invalidate();
				}
				break;
			}
			// 翻页动画已触发时不处理移动
			if (slideDirection != 0 && flipping
					&& cacheEnabled)
				break;
			// dx is measured from the last point where the slop was exceeded, not from the press.
			// Example: with a 24 px slop, dx = -30 picks forward.
			int dx = (int) ev.getX() - (int) downPoint.x;
			if (Math.abs(dx) > touchSlop) {
				if (dx < 0) {
					// When the finger reverses after a back turn has started, flipping is set, so
					// the direction stays and the move only drags the curl.
					if (slideDirection == 1) {
						flipping = true;
					}
					if (!flipping) {
						slideDirection = 2;
						animateNextPage();
					}
				} else {
					if (slideDirection == 2) {
						flipping = true;
					}
					if (!flipping) {
						slideDirection = 1;
						animatePrevPage();
					}
				}
				// The reference is reset so the next check measures from here.
				downPoint.x = ev.getX();
				downPoint.y = ev.getY();
			}
			touchPoint.x = ev.getX();
			touchPoint.y = ev.getY();
			curlHelper.setMode(2);
			curlHelper.dragTo(touchPoint.x, touchPoint.y, true);// 设置坐标
			// Redraws only once a direction is chosen.
			if (slideDirection != 0)
				view.invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture only unlocks; the curl state is kept.
			pageTurning = false;
			break;
		}
		return true;
	}
	
	@Override
	public void onLayoutChanged(int w, int h, int oldw, int oldh) {
		// 布局尺寸改变时更新翻页尺寸
		if (updateLayoutSize(w, h)) {
			if (curlHelper != null) {
				curlHelper.setPageSize(getWidth(), getHeight());
			}
			// The context must be an ActivityRead, or this cast throws.
			ActivityRead activity = (ActivityRead) context;
			showMenuIfNeeded(activity, Math.abs(h - oldh));
			activity.resetLayout();
		}
	}

}
