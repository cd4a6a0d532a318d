package com.telsavo.reader.ui.read;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.telsavo.reader.utils.DrawableLoader;
import com.telsavo.reader.utils.OrientationUtils;

import app.read.slide.SlideBitmaps;
import app.read.slide.SlideView;
import app.read.slide.VerticalSlideTouch;
import app.reader.page.PageBitmapManager;
import app.reader.page.ReadingSettings;
import app.reader.page.ScreenSize;
import app.readtime.listener.ReadViewControl;
import app.util4.AppPrefs;

/**
 * The reading view: it hosts the SlideView that SlideBitmaps builds for the chosen slide type and
 * hands drawing, size, touch, key and message events to it. A page that is a real view (the end
 * page) is placed over it as the content view and moved with the slides.
 */
public class NewSlideView extends View {
	public static String TAG = "NewSlideView ";
	
	private SlideView slideHandler;
	
	private Drawable overlayDrawable;
	private SlideBitmaps slideFactory;
	
	// The view page shown over the slides (the end page), or null.
	private View contentView;
	
	// The pull-down on the page (add or remove the page's bookmark); its listener comes through ListenerBinder.
	private final VerticalSlideTouch dragDownTouch = new VerticalSlideTouch(this);
	
	
	public NewSlideView(Context context) {
		super(context);
		init();
	}
	
	public NewSlideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public NewSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		overlayDrawable = DrawableLoader.get();
		// Lets the drawable's invalidations redraw this view.
		overlayDrawable.setCallback(this);
		slideFactory = new SlideBitmaps(this);
		setSlideType(AppPrefs.getSlideType());
	}
	
	public void setSlideType(int type) {
		// Exceptions are swallowed, so a failed switch can leave the previous handler or a new one
		// without the settings below.
		try {
			// release() nulls the factory, so a type change after release rebuilds it here.
			if ( slideFactory == null ) {
				slideFactory = new SlideBitmaps(this);
			}
			this.slideHandler = this.slideFactory.createSlideView(type, getContext());
			this.applyLayerType(type);
			// The factory may return null. Screen and canvas sizes (the reading settings keep one
			// page size for both) are stored only when a handler exists, and again after each switch.
			if (slideHandler != null) {
				slideHandler.setSlideType(type);
				ReadingSettings.getInstance().setPaddingHorizontal(ScreenSize.getScreenWidth());
				ReadingSettings.getInstance().setPaddingVertical(ScreenSize.getScreenHeight());
			}
		} catch (Exception e) {
		}
	}
	
	// Chooses a software or hardware layer depending on slide type, API level and hardware support
	@TargetApi(11)
	private void  applyLayerType(int type) {
		try {
			// Slide type 3 always gets a software layer on API 14 to 18. Otherwise, an accelerated
			// view on hardware that lacks support drops to software, and a non-accelerated one
			// moves to hardware only where supported. Every other type gets a hardware layer from
			// API 11.
			if (type == 3) {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				} else {
					if ( isHardwareAccelerated()) {
						if (!HardwareUtils.isHardwareAccelerationSupported()) {
							setLayerType(View.LAYER_TYPE_SOFTWARE, null);
						}
					} else {
						if (HardwareUtils.isHardwareAccelerationSupported()) {
							setLayerType(View.LAYER_TYPE_HARDWARE, null);
						} else {
							setLayerType(View.LAYER_TYPE_SOFTWARE, null);
						}
					}
				}
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
		} catch (Exception e) {	
		}
	}
	
	public SlideView getSlideHandler() {	
		return this.slideHandler;
	}

	public SlideBitmaps getSlideFactory() {
		return this.slideFactory;
	}

	public VerticalSlideTouch getDragDownTouch() {
		return this.dragDownTouch;
	}

	public void setContentView(View view) {
		this.contentView = view;
	}

	/** The end page is shown only while the handler's current page is the end page. */
	public void setEndPageState(SlideView handler) {
		if (contentView == null || handler == null) {
			return;
		}
		contentView.setVisibility(handler.isPageMarked(handler.sequence, handler.index) ? View.VISIBLE : View.GONE);
	}

	public void scrollContentTo(float x, float y) {
		if (contentView != null) {
			contentView.setTranslationX(x);
			contentView.setTranslationY(y);
		}
	}

	public void setContentOffset(float x, float y) {
		scrollContentTo(x, y);
	}

	public void setSlideOffset(float left, float top) {
		scrollContentTo(left, top);
	}

	public boolean isMenuShowing() {
		ReadViewControl observer = slideHandler == null ? null : slideHandler.touchObserver;
		return observer != null && observer.isMenuShowing();
	}

	/** True while a drag moves the whole view (drag to exit or drag down). */
	public boolean isSliding() {
		return getTranslationX() != 0f || getTranslationY() != 0f;
	}

	/** Scroll mode (type 2) uses vertical moves for scrolling, so they never drag the view. */
	public boolean isVerticalDragBlocked() {
		return slideHandler != null && slideHandler.slideType == 2;
	}
	
	@Override
	public void setEnabled(boolean enabled) { }
	
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// Order matters: the slide first, then the default view drawing, then the overlay on
			// top in landscape only.
			if (slideHandler != null) {
				slideHandler.onDraw2(canvas);
			}
			super.onDraw(canvas);
			if (OrientationUtils.isLandscape()) {
				overlayDrawable.draw(canvas);
			}	
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		if (slideHandler != null) {
			this.slideHandler.onLayoutChanged(width, height, oldWidth, oldHeight);
		}	
		// The overlay's bounds track the view size; until the first size change they are whatever
		// the loaded drawable carried.
		overlayDrawable.setBounds(0, 0, width, height);
	}
	
	public int getCurrentIndex() {
		// Reports 0 when no handler is set.
		return this.slideHandler == null ? 0 : this.slideHandler.index;
	}
	
	public int getCurrentSequence() {
		return this.slideHandler == null ? 0 : this.slideHandler.getCurrentSequence();
	}

	public void setOnTouchObserver(ReadViewControl touchObserver) {
		if (slideHandler != null) {
			slideHandler.setOnTouchObserver(touchObserver);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When disabled, only ACTION_DOWN is refused; later events still reach the handler, so a
		// gesture that began while enabled can finish. Any event passed on is consumed, even with
		// no handler.
		if (isEnabled() || event.getAction() != MotionEvent.ACTION_DOWN) {
			// A pull-down takes the moves it claims; the handler ignores taps while the view is slid (isSliding).
			if (dragDownTouch.onTouchEvent(event))
				return true;
			if (this.slideHandler != null) 
				this.slideHandler.dispatchTouch(event);	
			return true;
		}
		return false;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// reset() feeds the running scroller to the handler.
		if ( this.slideHandler != null) 
			this.slideHandler.reset();
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The handler sees keys first; unhandled ones fall back to default View handling.
		if (this.slideHandler != null && this.slideHandler.onKeyDown(keyCode, event)) {	
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (this.slideHandler != null && this.slideHandler.onKeyUp(keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	public void reset() {
		if (this.slideHandler != null) {
			this.slideHandler.reset();
		}
	}
	
	public void setBitmapProvider(PageBitmapManager provider) {
		if (this.slideHandler != null) 
			this.slideHandler.setBitmapProvider(provider);
	}
	
	public void release() {
		if (this.slideFactory != null) {
			this.slideFactory.recycle2();
		}
		this.slideFactory = null;
		if (this.slideHandler != null) {
			this.slideHandler.onDestroy();
		}
	}

	public void handleMessage(Message message) {
		if (this.slideHandler != null) {
			this.slideHandler.postMessage(message);
		}
	}

	public void refresh() {
		invalidate();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (slideFactory == null) {
			return;
		}
		// Bitmaps are parked in soft references while the window has no focus.
		if (hasWindowFocus) {
			slideFactory.ensureBitmaps();
		} else {
			slideFactory.saveBitmapsToCache();
		}
	}
	
	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == overlayDrawable || super.verifyDrawable(who);
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Null until init assigns it.
		if (overlayDrawable != null) {
			overlayDrawable.setState(getDrawableState());
		}
	}
}
