/*
 * This is a process-wide singleton created eagerly. Its listener is a fixed no-op lambda, so
 * getListener never returns null and calling it has no effect.
 */
package app.bookshelf;

/**
 * 书架礼包领取结果的通知入口
 * 未设置监听时领取成功不做额外处理
 */
public class AppContainer {

    public interface Listener {
        void onGiftReceived();
    }

    private static final AppContainer INSTANCE = new AppContainer();

    private final Listener listener = () -> {
    };

    public static AppContainer getInstance() {
        return INSTANCE;
    }

    public Listener getListener() {
        return listener;
    }
}
