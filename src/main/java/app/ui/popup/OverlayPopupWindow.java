/*
 * A PopupWindow that can dim its own content. When dimBackground is set, each show call is
 * followed by showOverlay, which lays a translucent dark view over the content group. contentGroup
 * is set only when the content view is itself a FrameLayout or RelativeLayout. Other views are
 * wrapped in a new FrameLayout that is not stored, so showOverlay returns early for them.
 */
package app.ui.popup;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import app.util4.AppPrefs;
import app.util4.ScreenUtils;

public class OverlayPopupWindow extends PopupWindow {

    public ViewGroup contentGroup;
    public View overlayView;

    public boolean dimBackground = false;

    /**
     * false is passed as the focusable flag.
     */
    public OverlayPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, false);
    }

    // In night mode a translucent dark layer is laid over the content; otherwise it is hidden.
    public final void showOverlay() {
        if (null == contentGroup) {
            return;
        }
        if (!AppPrefs.isAppDayNightMode()) {
            if (null != overlayView && overlayView.getVisibility() == View.VISIBLE) {
                overlayView.setVisibility(View.GONE);
            }
            return;
        }

        try {
            // The overlay is created once inside the runOnLayout callback, sized to contentGroup's
            // width and height at that moment, in black at alpha 0x9A (about 60% opaque). Later
            // calls only make the same view visible again.
            ScreenUtils.runOnLayout(contentGroup, new ScreenUtils.Callback() {
                @Override
                public boolean onReady() {
                    if (null == overlayView) {
                        overlayView = new View(contentGroup.getContext());
                        overlayView.setBackgroundColor(0x9A000000);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                contentGroup.getWidth(), contentGroup.getHeight());
                        contentGroup.addView(overlayView, params);
                    }
                    overlayView.setVisibility(View.VISIBLE);
                    return true;
                }
            });
        } catch (Exception e) {
            // Any failure while scheduling the overlay is printed and the popup stays undimmed.
            e.printStackTrace();
        }
    }

    public void setDimBackground(boolean dimBackground) {
        this.dimBackground = dimBackground;
    }

    @Override
    public void setContentView(View contentView) {
        // Plain views are wrapped at WRAP_CONTENT size in a new FrameLayout before being handed to
        // PopupWindow.
        if (!(contentView instanceof FrameLayout) && !(contentView instanceof RelativeLayout)) {
            FrameLayout group = new FrameLayout(contentView.getContext());
            group.addView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            super.setContentView(group);
        } else {
            contentGroup = (ViewGroup) contentView;
            super.setContentView(contentView);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        showAsDropDown(anchor, 0, 0);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (dimBackground) {
            showOverlay();
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // TOP|START is PopupWindow's default anchored gravity, so every drop-down overload ends in
        // the four-argument version, where the dim check runs.
        showAsDropDown(anchor, xoff, yoff, Gravity.TOP | Gravity.START);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        if (dimBackground) {
            showOverlay();
        }
    }
}
