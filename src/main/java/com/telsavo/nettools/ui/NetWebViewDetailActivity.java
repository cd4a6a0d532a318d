/*
 * Shows the recorded timing details of one web page load, looked up by the bean_id extra that
 * start2 sets. After the views are found, loadBean fetches the bean from
 * WebViewPerformanceManager. Only when an id is present and a bean is found does fillAll write the
 * summary text, the timing rows and the full URL. fillInfo gathers its lines into an ordered map,
 * so they appear in insertion order.
 */
package com.telsavo.nettools.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telsavo.nettools.R;
import com.telsavo.nettools.source.model.WebViewPerformanceBean;

import app.tools.common.helper.ClassListLoader;

import app.net.log.WebViewPerformanceManager;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.Map;

public class NetWebViewDetailActivity extends BaseNetDetailActivity {

    public TextView titleView;
    public TextView statusView;
    public TextView urlView;
    public NetTraceView traceView;

    public WebViewPerformanceBean bean;

    public static void start2(Context context, String beanId) {
        Intent intent = new Intent(context,NetWebViewDetailActivity.class);
        intent.putExtra("bean_id",beanId);
        ClassListLoader.startActivity(context,intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews2();
        loadBean();
    }

    public final void loadBean() {
        String id = getIntent().getStringExtra("bean_id");
        // With no id or no matching bean, the screen keeps its empty layout and bean stays null,
        // so nothing that reads bean may run on this path.
        if (TextUtils.isEmpty(id)) {
            return;
        }

        bean = WebViewPerformanceManager.getInstance().findById(id);
        if (bean == null) {
            return;
        }
        fillAll();
    }

    public final void fillAll() {
        fillInfo();
        fillTrace();
        copyUrl();
    }

    private void initViews2() {
        titleView = findViewById(R.id.U);
        titleView.setText("网页详情");
        statusView = findViewById(R.id.E0);
        traceView = findViewById(R.id.F);
        urlView = findViewById(R.id.i0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.n;
    }

    public final void fillTrace() {
        LinkedHashMap<String, Long> data = new LinkedHashMap<>();
        data.put("total", bean.getTotalTime());
        data.put("redirectTime", bean.getRedirectTime());
        data.put("DNS", bean.getDNSTime());
        data.put("connect", bean.getConnectTime());
        data.put("request", bean.getRequestTime());
        data.put("response", bean.getResponseTime());
        data.put("domTime", bean.getDomTime());
        data.put("loadTime", bean.getLoadTime());
        // setTraces only appends, so old rows are removed first.
        traceView.removeAllViews();
        traceView.setTraces(data);
    }

    public final void fillInfo() {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        putRequestUrl(data);
        putStatus(data);
        putLoadType(data);
        putSize(data);
        // putStatus also changes statusView's background, so statusView must already be assigned
        // by initViews2.
        bindTextItem(statusView, mapToString(data), "复制请求链接url");
    }

    public final void putLoadType(Map<String, String> data) {
        int loadType = bean.getLoadType();
        String str = "unknown";
        // Only 1 and 2 have names; any other value, such as 0, is shown as unknown.
        switch (loadType) {
            case 1:
                str = "load";
                break;
            case 2:
                str = "reload";
                break;
        }
        data.put("load type", str);
    }

    public final void putSize(Map<String, String> data) {
        // The size is scaled by 0.001 and shown with two decimals: 1536 becomes 1.536 and then the
        // text 1.54 KB.
        double i = 0.001 * bean.getSize();
        DecimalFormat df = new DecimalFormat("0.00");
        String ij = df.format(i);
        data.put("size", ij + " KB");
    }

    public final void putStatus(Map<String, String> data) {
        int status = bean.getStatus();
        if (status == 200) {
            data.put("Status Code", "200  ok");
            statusView.setBackgroundResource(R.drawable.c);
        } else if(status == -1){
            statusView.setBackgroundResource(R.drawable.d);
            data.put("Status Code",  "-1  未完成");
        }else {
            data.put("Status Code", "" + status);
        }
    }

    public final void copyUrl() {
        bindTextItem(urlView,bean.getUrl(),"复制URL数据");
    }

    public final void putRequestUrl(Map<String, String> data) {
        String url = bean.getUrl();
        if (url == null) {
            url = "";
        }
        // Only the part before the first question mark is shown here, so /path?x=1 becomes /path;
        // copyUrl still binds the full URL.
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        data.put("Request URL", url);
    }


}
