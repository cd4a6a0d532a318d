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

    /**
     * The book the page shows, as LorvaToHelper asks for it: the lucky mode (-1000 on the main
     * screen).
     */
    default int getCurrentBookId() {
        return getLuckyMode();
    }

    /**
     * The page type sent with the status and plane queries: the lucky status.
     */
    default int getPageType() {
        return getLuckyStatus();
    }

}
