/*
 * A singleton that fills in a PageRecord as a web view reports progress and finish. The first
 * progress and the first finish each set their time once. release marks an unfinished record with
 * -1 so that a later finish is ignored. A WebViewPerformanceBean is built and saved only when
 * NetWebMonitor is running at finish.
 */
package common.base.monitor.manager;

import android.webkit.WebView;

import com.telsavo.nettools.source.model.WebViewPerformanceBean;

import app.net.log.WebViewPerformanceManager;
import app.tools.monitor.web.NetWebMonitor;
import common.base.monitor.model.PageRecord;

/**
 * Times the page loads of the app's web views and, while the H5 monitor (NetWebMonitor) runs, stores
 * each finished load for the debug tools.
 */
public class PageLoadMonitor {

    private static final PageLoadMonitor instance = new PageLoadMonitor();

    public static PageLoadMonitor getInstance() {
        return instance;
    }

    public PageRecord startRecord(int loadType) {
        return new PageRecord(loadType);
    }

    public void onProgressChanged(WebView view, PageRecord record) {
        if (record != null && record.firstProgressTime == 0) {
            record.firstProgressTime = System.currentTimeMillis();
        }
    }

    public void onPageFinished(WebView view, PageRecord record) {
        // finishTime acts as a guard: a second finish, or a finish after release (-1), returns
        // here.
        if (record == null || record.finishTime != 0) {
            return;
        }
        record.finishTime = System.currentTimeMillis();
        if (!NetWebMonitor.getInstance().isRunning()) {
            return;
        }
        WebViewPerformanceBean bean = new WebViewPerformanceBean();
        bean.setId(String.valueOf(record.createTime));
        bean.setCreateTime(record.createTime);
        bean.setLoadType(record.loadType);
        bean.setUrl(view.getUrl());
        bean.setUserAgent(view.getSettings().getUserAgentString());
        // Times are millis since createTime. For example, created at 1000, first progress at 1300
        // and finished at 2500 gives a response of 300 and a load and total of 1500; the response
        // is 0 if no progress came.
        bean.setResponseTime(record.firstProgressTime == 0 ? 0 : record.firstProgressTime - record.createTime);
        bean.setLoadTime(record.finishTime - record.createTime);
        bean.setTotalTime(record.finishTime - record.createTime);
        WebViewPerformanceManager.getInstance().save(bean);
    }

    /** The web view is destroyed: a load that never finished is dropped. */
    public void release(PageRecord record) {
        if (record != null && record.finishTime == 0) {
            record.finishTime = -1;
        }
    }
}
