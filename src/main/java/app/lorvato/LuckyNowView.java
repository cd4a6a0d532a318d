package app.lorvato;

import android.view.View;

import com.telsavo.reader.net.bean.LuckyNowBean;

/**
 * Implemented by views that display a LuckyNowBean and report count, status and mode.
 */
public interface LuckyNowView {

    View getLuckyView();

    int getLuckyCount();

    int getLuckyStatus();

    int getLuckyMode();

    void showLuckyNow(LuckyNowBean bean);

}
