/*
 * Base share listener that registers itself on the default EventBus when constructed and turns
 * each posted share result event into an onShareResult call. Every callback is empty and every
 * type is accepted, so users override only what they need and must call unregister when done.
 */
package app.share.listener;

import app.modules.share.event.ShareResultEvent;
import app.share.ShareChannel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class ShareEventSubscriber implements ShareActionListener {
    /**
     * Unregistering the passed predecessor first lets a new subscriber replace an old one, so a
     * posted result does not reach both.
     */
    public ShareEventSubscriber(ShareEventSubscriber subscriber) {
        if (subscriber != null) {
            EventBus.getDefault().unregister(subscriber);
        }
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareReturnEvent(ShareResultEvent event) {
        if (event != null) {
            onShareResult(event.getRequestCode(), event.getResultCode());
        }
    }

    @Override
    public boolean canHandleType(int type) {
        return true;
    }

    @Override
    public void onLoadingStart() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onShareResult(int requestCode, int resultCode) {
    }

    @Override
    public void onDialogShown() {
    }

    @Override
    public void onShareCancel() {
    }

    @Override
    public void onShareError() {
    }

    @Override
    public void onShareFinish() {
    }

    @Override
    public void onShareStart() {
    }

    @Override
    public void onShareSuccess() {
    }

    @Override
    public void onShowDialog(ShareChannel channel) {
    }
}
