/*
 * Inflates a given layout into this RelativeLayout at construction and, in OVERLAY_ONLY mode, can
 * lay a semi-transparent view over it after layout and later hide it. Both modes attach the
 * inflated content identically, so mode only decides whether the overlay methods act. hideOverlay
 * only works after setupOverlay has created the overlay.
 */
package com.telsavo.share.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * 分享dialog 基类框架，
 * inflateContent 加载布局，
 * setupOverlay 添加半透明层方法。
 * hideOverlay 隐藏半透明层的方法
 * 
 */
public class ShareBaseDialogLayout extends RelativeLayout {
	protected static final int OVERLAY_ONLY = 1;
	protected static final int INFLATION_ONLY = 0;
	public int mode = INFLATION_ONLY;

	public Context hostContext;
	public LayoutInflater inflater;

	public View inflatedView;
	public RelativeLayout.LayoutParams overlayParams;
	public View overlayView;// 半透明层

	public ShareBaseDialogLayout(final Context context, int layoutToBeInflated, int mode,
			OnClickListener onClickListener) {
		super(context);
		hostContext = context;
		this.mode = mode;
		inflater = (LayoutInflater) hostContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		inflateContent(viewParams, mode, layoutToBeInflated);
	}

	public final void attachView(View contentView, RelativeLayout.LayoutParams params) {
		addView(contentView, params);
	}

	/**
	 * 加载布局
	 */
	public final void inflateContent(RelativeLayout.LayoutParams params, int mode, int layoutToBeInflated) {
		// Passing this with attachToRoot false makes the inflater size the XML root for a
		// RelativeLayout without adding it; attachView then adds it with the given params.
		inflatedView = inflater.inflate(layoutToBeInflated, this, false);
		switch (mode) {
		case INFLATION_ONLY:
			attachView(inflatedView, params);
			break;
		case OVERLAY_ONLY:
			attachView(inflatedView, params);
			break;
		}
	}

	public void hideOverlay() {
		int hasOverlay = overlayView != null ? 1 : 0;
		// Bitwise AND of two 0/1 flags is nonzero only when both hold, e.g. OVERLAY_ONLY with an
		// overlay gives 1&1=1.
		if (0 != ((mode == OVERLAY_ONLY ? 1 : 0) & hasOverlay))
			overlayView.setVisibility(View.GONE);

	}

	/**
	 * 布局完成后添加并显示半透明层
	 * 
	 */
	public void setupOverlay() {
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener first makes each setupOverlay call act on one layout pass
				// only.
				ShareBaseDialogLayout.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				if (mode == OVERLAY_ONLY) {
					// Reusing an existing overlay stops repeated calls from stacking views.
					if (overlayView == null) {
						overlayView = new View(hostContext);
						int color = 0x99000000;
						overlayView.setBackgroundColor(color);
						// Width and height are only valid after layout, hence the listener; the
						// size stays fixed afterwards.
						overlayParams = new RelativeLayout.LayoutParams(getWidth(), getHeight());
						// Added last, so it draws above the inflated content.
						addView(overlayView, overlayParams);
					}
					overlayView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

}
