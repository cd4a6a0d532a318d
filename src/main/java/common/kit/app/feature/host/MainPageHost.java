package common.kit.app.feature.host;

import android.view.View;

import com.telsavo.reader.net.bean.LuckyNowBean;

/**
 * A screen that hosts the floating lucky-money views.
 */
public interface MainPageHost {

    View getContentView();

    int getLayoutType();

    int getPageCode();

    int getRequestCode();

    void onLuckyNow(LuckyNowBean bean);
}
