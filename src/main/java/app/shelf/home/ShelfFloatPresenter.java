/*
 * Drives a floating operation icon on the shelf page from ShelfState updates and scroll events.
 * onViewCreated must run first: it registers with EventBus, looks up the views and binds both
 * click handlers, which the later calls rely on. Each ready state may replace operationIcon, the
 * field shared by the Glide listener and both click handlers, and the container is revealed only
 * once the image has loaded. onDestroy unregisters from EventBus.
 */
package app.shelf.home;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.net.bean.OperationIcon;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.shelf.home.FragmentShelf;
import com.telsavo.reader.ui.shelf.home.ShelfVipCountDownView;
import com.telsavo.reader.view.ShelfFloatButton;

import app.event.ExpandEvent;
import app.event.VisibilityEvent;
import app.bookshelf.OperationIconStats;
import app.reader.shelf.ViewFadeAnimator;
import app.util4.AppPrefs;
import app.util4.ClickUtils;
import app.card.feed.ProtocolExecutor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Shows the shelf's floating operation icon with its close button.
 * The icon stays hidden while the VIP count-down shows, and fades and slides
 * aside while the list scrolls.
 */
public class ShelfFloatPresenter implements ShelfComponent {

    /**
     * Weak, so a destroyed fragment makes onViewCreated and onStateChanged return early.
     */
    public final Reference<FragmentShelf> shelfRef;
    public final ViewFadeAnimator animator;
    public final OperationIconStats statsReporter;
    public ShelfFloatButton floatButton;
    public ImageView closeButton;
    /**
     * Set from each icon-ready state, possibly to null; the close and icon clicks and the load
     * listener read whatever value it holds when they run.
     */
    public OperationIcon operationIcon;
    public RelativeLayout iconContainer;
    public ShelfVipCountDownView vipCountDownView;

    public ShelfFloatPresenter(FragmentShelf shelf) {
        this.shelfRef = new WeakReference<>(shelf);
        this.animator = new ViewFadeAnimator();
        this.statsReporter = new OperationIconStats();
    }

    @Override public boolean hasPending() { return false; }

    @Override
    public void onViewCreated(View root) {
        // Registered before the fragment check, so onDestroy's unregister always has a matching
        // registration.
        EventBus.getDefault().register(this);
        FragmentShelf shelf = shelfRef.get();
        if (shelf == null) return;
        bindViews(root);
        bindCloseClick();
        bindIconClick();
    }

    @Override
    public void onStateChanged(ShelfState state) {
        FragmentShelf shelf = shelfRef.get();
        if (shelf == null) return;
        // Default states change nothing here, not even a visible icon.
        if (state instanceof ShelfDefaultState) return;
        // Hide the icon while the VIP count-down is showing
        if (vipCountDownView != null && vipCountDownView.getVisibility() == View.VISIBLE) {
            iconContainer.setVisibility(View.GONE);
            return;
        }
        // A state that is not icon-ready leaves the icon as it is. For example, after the user
        // closes icon A its id is stored, so a later state carrying A hides the container while
        // one carrying B loads B.
        if (state.isIconReady()) {
            operationIcon = state.getOperationIcon();
            String uuid = AppPrefs.getShelfOperationButtonUniqueId();
            // Show the icon unless the user already closed this one
            if (operationIcon != null && !uuid.equals(operationIcon.getUniqueId())) {
                loadIcon(operationIcon.getImageUrl(), floatButton, iconContainer);
            } else {
                iconContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override public void onPause() {}
    @Override public void onResume() {}

    public final void bindViews(View root) {
        // Each view is looked up by numeric resource id; findViewById returns null for an id that
        // is not under root.
        floatButton = root.findViewById(2131299013);
        closeButton = root.findViewById(2131297742);
        iconContainer = root.findViewById(2131299014);
        vipCountDownView = root.findViewById(2131299024);
    }

    /** Manual close of the icon; remembers its id so it is not shown again. */
    public void bindCloseClick() {
        closeButton.setOnClickListener(this::onCloseClick);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        // A fast repeat click is still tracked but does nothing else.
        if (ClickUtils.isFastClick()) { SensorsDataAutoTrackHelper.trackViewOnClick(v); return; }
        iconContainer.setVisibility(View.GONE);
        // Storing the id is what makes onStateChanged hide this same icon from then on; this step
        // expects operationIcon to have been set.
        AppPrefs.setShelfOperationButtonUniqueId(operationIcon.getUniqueId());
        statsReporter.reportIconClick(operationIcon, "close", "1");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /** Manual click: run protocol jump and account a click. */
    public void bindIconClick() {
        floatButton.setOnClickListener(this::onActivityIconClick);
    }

    @SensorsDataInstrumented
    private void onActivityIconClick(View v) {
        if (ClickUtils.isFastClick()) { SensorsDataAutoTrackHelper.trackViewOnClick(v); return; }
        // Without jump info the click is only tracked.
        if (operationIcon != null && !TextUtils.isEmpty(operationIcon.getPageJumpInfo())) {
            String protocol = operationIcon.getPageJumpInfo();
            ProtocolExecutor.execute(v.getContext(), protocol);
            statsReporter.reportIconClick(operationIcon, "activityIcon", "1");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /** Load the operation icon; show once ready and account the display. */
    public void loadIcon(final String imageUrl, ImageView imageView, final RelativeLayout container) {
        if (TextUtils.isEmpty(imageUrl)) { container.setVisibility(View.GONE); return; }
        // URLs ending in .gif, such as banner.gif, cache only the decoded resource; other URLs let
        // Glide choose.
        DiskCacheStrategy cacheStrategy = imageUrl.endsWith(".gif")
                ? DiskCacheStrategy.RESOURCE : DiskCacheStrategy.AUTOMATIC;
        Glide.with(TelsaVoApp.mApp).as(Drawable.class).load(imageUrl)
                .diskCacheStrategy(cacheStrategy).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        container.setVisibility(View.GONE);
                        // Returning false lets Glide carry on with its default failure handling.
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        container.setVisibility(View.VISIBLE);
                        // Reports the operationIcon that is current when the image arrives, which
                        // may be newer than the one that started the load.
                        statsReporter.reportIconShow(operationIcon, "1");
                        return false;
                    }
                }).centerCrop().into(imageView);
    }

    /**
     * MAIN thread mode keeps these view animations on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostScrollerStopEvent(VisibilityEvent event) {
        // When scrolling stops, the container returns to full opacity and no offset.
        animator.animateAlphaAndTranslate(iconContainer, 1f, 0f, 450);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostScrollingEvent(ExpandEvent event) {
        // Slides aside by half the container's width plus 10 at half opacity; a container 120 wide
        // moves by 70.
        float translateLength = iconContainer.getWidth() / 2f + 10;
        animator.animateAlphaAndTranslate(iconContainer, 0.5f, translateLength, 300);
    }
}
