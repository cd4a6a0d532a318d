/*
 * Shows the full record of one captured HTTP request: a summary, warnings, a curl command, request
 * and response headers and bodies, and a timing trace. loadInfo reads the requestId and detailType
 * extras, and findInfo picks the store by type. fillAll then writes every section from the single
 * infoBean field that all fill methods share. The retry button hands infoBean to NetRetryActivity.
 * Its result replaces infoBean, refills the screen and resends the request through NetRequests,
 * after which loadLatest shows the newest record of the OkHttp tracker. The mock button passes
 * infoBean to JalneTroEditActivity.startWithNetInfo.
 */
package com.telsavo.nettools.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telsavo.nettools.R;
import com.telsavo.nettools.source.model.NetInfoBean;

import app.tools.common.helper.ClassListLoader;

import app.net.log.LogManager;
import app.net.log.NetInfoRepository;

import net.dramevan.util.NetRecorder;
import net.dramevan.util.NetRequests;
import net.dramevan.util.NetMonitor;
import net.dramevan.util.NetUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NetworkDetailActivity extends BaseNetDetailActivity {

    public NetInfoBean infoBean;
    public TextView statusView;
    public TextView requestHeadersView;
    public TextView requestBodyView;
    public TextView curlView;
    public TextView responseHeadersView;
    public NetTraceView traceView;
    public TextView responseBodyView;
    public LinearLayout warnContainer;
    public TextView warnView;
    public TextView dataTypeView;


    /**
     * Used by both retry callbacks; it shows the newest tracker record rather than reloading by
     * request id.
     */
    public static void refreshFromRetry(NetworkDetailActivity activity) {
        activity.loadLatest();
    }

    /**
     * No detailType extra is put, so loadInfo falls back to type 0 and queries LogManager.
     */
    public static void start3(Context context, String requestId) {
        Intent intent = new Intent(context, NetworkDetailActivity.class);
        intent.putExtra("requestId", requestId);
        ClassListLoader.startActivity(context, intent);
    }

    public static void startWithType(Context context, String requestId, int type) {
        Intent intent = new Intent(context, NetworkDetailActivity.class);
        intent.putExtra("requestId", requestId);
        intent.putExtra("detailType", type);
        ClassListLoader.startActivity(context, intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.o;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews3();
        loadInfo();
        bindListeners();
    }

    private void initViews3() {
        ((TextView) findViewById(R.id.U)).setText("接口详情");
        // The retry and mock buttons are made visible here; their click handlers are attached
        // later in bindListeners, after loadInfo.
        retryButton = findViewById(R.id.t0);
        retryButton.setVisibility(View.VISIBLE);
        statusView = findViewById(R.id.E0);
        requestHeadersView = findViewById(R.id.v0);
        requestBodyView = findViewById(R.id.u0);
        curlView = findViewById(R.id.i0);
        responseHeadersView = findViewById(R.id.x0);
        traceView = findViewById(R.id.F);
        responseBodyView = findViewById(R.id.d0);
        warnContainer = findViewById(R.id.i);
        warnView = findViewById(R.id.F0);
        mockButton = findViewById(R.id.n0);
        mockButton.setVisibility(View.VISIBLE);
        dataTypeView = findViewById(R.id.o0);
    }

    public TextView retryButton;
    public TextView mockButton;

    private void bindListeners() {
        retryButton.setOnClickListener(view -> onBackClick(view));
        mockButton.setOnClickListener(view -> onSaveClick(view));
    }

    public final NetInfoBean findInfo(String id, int type) {
        // Type 0 queries LogManager and type 1 queries NetInfoRepository. Any other type yields
        // null, which makes loadInfo stop before filling.
        switch (type) {
            case 0:
                return LogManager.getInstance().queryById(id);
            case 1:
                return NetInfoRepository.getInstance().getByRequestId(id);
        }

        return null;
    }

    /**
     * Only showDataType and fillWarnings check infoBean for null, so every caller checks it before
     * calling fillAll.
     */
    public final void fillAll() {
        showDataType();
        fillWarnings();
        fillOverview();
        fillCurl();
        fillRequestHeaders();
        fillRequestBody();
        fillResponseHeaders();
        fillResponseBody();
        fillTrace();
    }

    public final void loadInfo() {
        Intent intent = getIntent();
        // A missing intent or an empty requestId leaves infoBean null and the sections unfilled.
        if (intent == null) {
            return;
        }
        String id = intent.getStringExtra("requestId");
        int type = intent.getIntExtra("detailType", 0);

        if (TextUtils.isEmpty(id)) {
            return;
        }

        infoBean = findInfo(id, type);
        if (infoBean == null) {
            return;
        }

        fillAll();
    }

    public final void loadLatest() {
        try {
            // Takes the last element of queryAll as the newest. An empty or null list leaves
            // infoBean as it was, and the screen is refilled from that earlier bean.
            List<NetInfoBean> list = NetMonitor.getOkHttpTracker().getRecordStore().queryAll();
            if (list != null && list.size() > 0) {
                infoBean = list.get(list.size() - 1);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        if (infoBean != null) {
            fillAll();
        }
    }

    public final void retryRequest() {
        try {
            NetRequests.send(infoBean, new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    // OkHttp callbacks may run off the main thread, so the refresh and toast are
                    // posted to the UI thread.
                    runOnUiThread(() -> showRetryFailed());
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    // Closing the response releases its body and connection; the body content
                    // itself is not read here.
                    response.close();
                    runOnUiThread(() -> showRetryDone());
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    private void showRetryFailed() {
        // Both outcomes refresh first, so a failed retry still redraws the screen from the newest
        // tracker record.
        refreshFromRetry(this);
        Toast.makeText(this, "重试失败", Toast.LENGTH_SHORT).show();
    }

    private void showRetryDone() {
        refreshFromRetry(this);
        Toast.makeText(this, "重试完成", Toast.LENGTH_SHORT).show();
    }


    private void onBackClick(View v) {
        Intent intent = new Intent(this, NetRetryActivity.class);
        // The extra key and request code 100 must match what onActivityResult reads back.
        intent.putExtra("net_retry_bean_key", infoBean);
        startActivityForResult(intent, 100);
    }

    private void onSaveClick(View v) {
        JalneTroEditActivity.startWithNetInfo(this, infoBean);
    }

    public final void fillCurl() {
        String curl = NetUtils.toCurlCommand(infoBean);
        bindTextItem(curlView, curl, "复制CURL数据");
    }

    public final void fillTrace() {
        LinkedHashMap<String, Long> data = new LinkedHashMap<>();
        data.put("total", infoBean.getTimeTotal());
        data.put("DNS", infoBean.getTimeDNS());
        data.put("secure connect", infoBean.getTimeSecureConnect());
        data.put("connect", infoBean.getTimeConnect());
        data.put("request headers", infoBean.getTimeRequestHeaders());
        data.put("request body", infoBean.getTimeRequestBody());
        data.put("response headers", infoBean.getTimeResponseHeaders());
        data.put("response body", infoBean.getTimeResponseBody());
        // real request comes from getCostTime and is listed last, after the phase times.
        data.put("real request", infoBean.getCostTime());
        traceView.removeAllViews();
        traceView.setTraces(data);
    }

    public final void fillOverview() {
        Map<String, String> map = new LinkedHashMap<>();
        String url = infoBean.getUrl();
        if (url == null) {
            url = "";
        }
        map.put("Request URL", url);
        map.put("Request Method", infoBean.getMethod());
        int status = infoBean.getStatus();
        // Unlike the web page screen, any code other than 200, including -1, gets drawable d.
        if (status == 200) {
            map.put("Status Code", "200  ok");
            statusView.setBackgroundResource(R.drawable.c);
        } else {
            statusView.setBackgroundResource(R.drawable.d);
            map.put("Status Code", "" + status);
        }
        // The size is scaled by 0.001 and shown with two decimals, so a size of 2048 shows as 2.05
        // KB.
        double i = 0.001 * infoBean.getSize();
        DecimalFormat df = new DecimalFormat("0.00");
        String ij = df.format(i);
        map.put("size", ij + " KB");
        map.put("connectTimeoutMillis", "" + infoBean.getConnectTimeoutMillis());
        map.put("readTimeoutMillis", "" + infoBean.getReadTimeoutMillis());
        map.put("writeTimeoutMillis", "" + infoBean.getWriteTimeoutMillis());
        bindTextItem(statusView, mapToString(map), "复制请求链接url");
    }

    public final void showDataType() {
        if (infoBean == null) {
            return;
        }
        // Only type 3 sets the view visible; other types leave its visibility as it already is.
        if (infoBean.getNetInfoType() == 3) {
            dataTypeView.setVisibility(View.VISIBLE);
        }
    }

    public final void fillRequestBody() {
        String body = mapToString(infoBean.getRequestBodyMap());
        bindTextItem(requestBodyView, body, "复制请求体数据");
    }

    public final void fillRequestHeaders() {
        String header = mapToString(infoBean.getRequestHeadersMap());
        bindTextItem(requestHeadersView, header, "复制请求头数据");
    }

    public final void fillResponseBody() {
        // The body is run through NetUtils.formatJson only when the content type is non-empty and
        // contains json, such as application/json; charset=utf-8. Otherwise the raw body is shown.
        String bodyContent = TextUtils.isEmpty(infoBean.getContentType())
                || !infoBean.getContentType().contains("json")
                ? infoBean.getResponseBody() : NetUtils.formatJson(infoBean.getResponseBody());

        bindTextItem(responseBodyView, bodyContent, "复制响应体body数据");
    }

    public final void fillResponseHeaders() {
        String headers = mapToString(infoBean.getResponseHeadersMap());
        bindTextItem(responseHeadersView, headers, "复制响应头数据");
    }

    public final void fillWarnings() {
        if (infoBean == null) {
            return;
        }
        // The warn type is computed on the bean before any flag check reads it.
        NetRecorder.computeWarnType(infoBean);
        if (!NetRecorder.hasWarn(infoBean.getWarnType())) {
            warnContainer.setVisibility(View.GONE);
            return;
        }
        warnContainer.setVisibility(View.VISIBLE);
        // Labels are appended in a fixed order, and the second and third start with a space, so a
        // time-only warning yields text with a leading space.
        String warnStr = "";
        if (NetRecorder.isLargeWarn(infoBean.getWarnType())) {
            warnStr = warnStr + "数据过大";
        }
        if (NetRecorder.isTimeWarn(infoBean.getWarnType())) {
            warnStr = warnStr + " 请求耗时";
        }
        if (NetRecorder.isFailWarn(infoBean.getWarnType())) {
            warnStr = warnStr + " 请求失败";
        }
        warnView.setText(warnStr);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result, or an extra that is not a NetInfoBean, leaves the screen
        // unchanged and sends nothing.
        if (requestCode == 100 && data != null) {
            Object object = data.getSerializableExtra("net_retry_bean_key");
            if (object instanceof NetInfoBean) {
                infoBean = (NetInfoBean) object;
                // The edited bean is shown before it is resent; the retry callbacks later replace
                // it with the newest tracker record.
                fillAll();
                retryRequest();
            }
        }
    }
}
