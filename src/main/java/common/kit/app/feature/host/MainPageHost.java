package common.kit.app.feature.host;

import android.view.View;

import com.telsavo.reader.net.bean.LuckyNowBean;

import app.lorvato.LuckyNowView;

/**
 * A screen that hosts the floating lucky-money views. LorvaToHelper drives such a screen as a
 * LuckyNowView: the content view carries the floating views, the request code chooses the parts of the
 * status poll, the layout type is the page type and the page code is the book id (-1000 on the main
 * screen).
 */
public interface MainPageHost extends LuckyNowView {

    View getContentView();

    int getLayoutType();

    int getPageCode();

    int getRequestCode();

    void onLuckyNow(LuckyNowBean bean);

    @Override
    default View getLuckyView() {
        return getContentView();
    }

    @Override
    default int getLuckyCount() {
        return getRequestCode();
    }

    @Override
    default int getLuckyStatus() {
        return getLayoutType();
    }

    @Override
    default int getLuckyMode() {
        return getPageCode();
    }

    @Override
    default void showLuckyNow(LuckyNowBean bean) {
        onLuckyNow(bean);
    }
}
