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

public class NewSlideView extends View implements SlideView {
	public static String TAG = "NewSlideView ";
	
	private SlideHandler slideHandler;
	
	private Drawable overlayDrawable;
	private SlideFactory slideFactory;
	
	
	
	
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
		slideFactory = new SlideFactory(this);
		setSlideType(ReaderSettings.getInstance(getContext()).getSlideType());
	}
	
	@Override
	public void setSlideType(int type) {
		// Exceptions are swallowed, so a failed switch can leave the previous handler or a new one
		// without the settings below.
		try {
			// release() nulls the factory, so a type change after release rebuilds it here.
			if ( slideFactory == null ) {
				slideFactory = new SlideFactory(this);
			}
			this.slideHandler = this.slideFactory.create(type, getContext());
			this.applyLayerType(type);
			// The factory may return null. Screen and canvas sizes are stored only when a handler
			// exists, and again after each switch.
			if (slideHandler != null) {
				slideHandler.setSlideType(type);
				ReaderSettings.getInstance(getContext().getApplicationContext()).setScreenWidth(ScreenParams.getScreenWidth());
				ReaderSettings.getInstance(getContext().getApplicationContext()).setScreenHeight(ScreenParams.getScreenHeight());
				ReaderSettings.getInstance(getContext().getApplicationContext()).setCanvasWidth(slideHandler.getContentWidth());
				ReaderSettings.getInstance(getContext().getApplicationContext()).setCanvasHeight(slideHandler.getContentHeight());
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
				if (Build.VERSION.SDK_INT > 13 && Build.VERSION.SDK_INT < 19) {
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
			} else if (Build.VERSION.SDK_INT >= 11) {
				setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
		} catch (Exception e) {	
		}
	}
	
	public SlideHandler getSlideHandler() {	
		return this.slideHandler;
	}
	
	@Override
	public void setEnabled(boolean enabled) { }

	@Override
	public void lock() {
		setClickable(false);
		if (this.slideHandler != null) 
			this.slideHandler.lock();
	}

	@Override
	public void unlock() {
		setClickable(true);
		if (this.slideHandler != null) 
			this.slideHandler.unlock();
	}

	@Override
	public void setReadTopView(View v)  {
		if (this.slideHandler != null)
			this.slideHandler.setReadTopView(v);
	}

	@Override
	public void setReadBottomView(View v) {
		if (this.slideHandler != null)
			this.slideHandler.setReadBottomView(v);
	}

	@Override
	public ClickCallBack getClickCallBack() {
		return this.slideHandler == null ? null : this.slideHandler.getClickCallBack();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// Order matters: the slide first, then the default view drawing, then the overlay on
			// top in landscape only.
			if (slideHandler != null) {
				slideHandler.drawSlide(canvas);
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
			this.slideHandler.onSizeChanged(width, height, oldWidth, oldHeight);
		}	
		// The overlay's bounds track the view size; until the first size change they are whatever
		// the loaded drawable carried.
		overlayDrawable.setBounds(0, 0, width, height);
	}
	
	public void setScreenParams(ScreenParams params) {
		if (slideHandler != null) 
			this.slideHandler.setScreenParams(params);
	}
	
	@Override
	public int getCurrentIndex() {
		// Reports 0 when no handler is set.
		return this.slideHandler == null ? 0 : this.slideHandler.getCurrentIndex();
	}
	
	@Override
	public int getCurrentSequence() {
		return this.slideHandler == null ? 0 : this.slideHandler.getCurrentSequence();
	}

	@Override
	public void setOnTouchObserver(SlideView.TouchObserver touchObserver) {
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
			if (this.slideHandler != null) 
				this.slideHandler.onTouchEvent(event);	
			return true;
		}
		return false;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if ( this.slideHandler != null) 
			this.slideHandler.computeScroll();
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
	
	@Override
	public void setPosition(int textIndex, int pageFlag, short offset) {
		if (this.slideHandler != null) 
			this.slideHandler.setPosition(textIndex, pageFlag, offset);
	}
	
	@Override
	public void reset() {
		if (this.slideHandler != null) {
			this.slideHandler.reset();
		}
	}
	
	@Override
	public void setBitmapProvider(BitmapProvider provider) {
		if (this.slideHandler != null) 
			this.slideHandler.setBitmapProvider(provider);
	}
	
	@Override
	public void setCurlObserver(SlideView.CurlObserver observer) {
		if (this.slideHandler != null) {
			this.slideHandler.setCurlObserver(observer);
		}
	}
	
	@Override
	public void setBitmapObserver(SlideView.BitmapObserver observer) {
		this.slideHandler.setBitmapObserver(observer);
	}
	
	
	@Override
	public void setReadDrawer(SlideView.ReadDrawer readDrawer) {
		if (this.slideHandler != null) {
			this.slideHandler.setReadDrawer(readDrawer);
		}
	}
	
	@Override
	public void release() {
		this.slideFactory.release();
		this.slideFactory = null;
		if (this.slideHandler != null) {
			this.slideHandler.release();
		}
	}

	public int getCanvasWidth() {
		return this.slideHandler == null ? 0 : this.slideHandler.getCanvasWidth();
	}

	public int getCanvasHeight() {
		return this.slideHandler == null ? 0 : this.slideHandler.getCanvasHeight();
	}

	@Override
	public void handleMessage(Message message) {
		if (this.slideHandler != null) {
			this.slideHandler.handleMessage(message);
		}
	}
	
	@Override
	public void handleMessageDelayed(Message message) {
		if (this.slideHandler != null) {
			this.slideHandler.handleMessageDelayed(message);
		}
	}

	@Override
	public void refresh() {
		invalidate();
	}
	
	@Override
	public void handleMessageNow(Message message) {
		this.slideHandler.handleMessageNow(message);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			if (slideHandler != null) {
				this.slideHandler.onWindowFocusGained();
			}
			// Focus changes go to both handler and factory, each only if still present.
			if (slideFactory != null) {
				slideFactory.onWindowFocusGained();	
			}
		} else {
			if (slideHandler != null ) {
				this.slideHandler.onWindowFocusLost();
			}
			if (slideFactory != null) {
				slideFactory.onWindowFocusLost();	
			}
		}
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
