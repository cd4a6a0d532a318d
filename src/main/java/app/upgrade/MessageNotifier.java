package app.upgrade;

import org.greenrobot.eventbus.EventBus;

import common.kit.app.event.UpdateMessageEvent;

/**
 * Tells the screens that an unread message count changed, through an UpdateMessageEvent.
 */
public class MessageNotifier {

    private static final MessageNotifier INSTANCE = new MessageNotifier();

    public static MessageNotifier getInstance() {
        return INSTANCE;
    }

    /** type names the count that changed. */
    public void notifyChanged(int type) {
        EventBus.getDefault().post(new UpdateMessageEvent());
    }

    /** The messages from one user changed. */
    public void notifyFromUser(String fromUserId) {
        EventBus.getDefault().post(new UpdateMessageEvent());
    }
}
