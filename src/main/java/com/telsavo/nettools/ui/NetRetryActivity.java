/*
 * Lets the user edit a captured network request and send the edited copy back to the caller. The
 * request arrives as a NetInfoBean in the launching intent, and onCreate reads it before building
 * the rows. The url and method each get one editable row, and every header and body entry gets a
 * deletable key/value row. Each header or body container ends with an input row for adding
 * entries: new rows are inserted just before it, and collectRowsMap skips it as the last child.
 * Confirm builds a fresh bean from the current rows and returns it under the same extra key with
 * result code 100.
 */
package com.telsavo.nettools.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.nettools.R;
import com.telsavo.nettools.source.model.NetInfoBean;

import java.util.HashMap;
import java.util.Map;

public class NetRetryActivity extends AppCompatActivity {

    public LinearLayout requestLineLayout;
    public LinearLayout headersLayout;
    public LinearLayout bodyLayout;

    /**
     * Holds the bean read from the intent. It is null when the extra is absent, and then no rows
     * are built.
     */
    public NetInfoBean netInfo;

    /**
     * Set only by addUrlRow and addMethodRow, so both fields stay null when no bean was passed;
     * buildNetInfo checks for that.
     */
    public EditText urlInput;
    public EditText methodInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, because the container lookups there depend on
        // it.
        setContentView(R.layout.d);
        initViews();

        // Must run before populateViews, which reads netInfo.
        readIntentBean();
        populateViews();

        bindClickListeners();
    }

    public final void bindClickListeners() {
        findViewById(R.id.h).setOnClickListener((View view) -> onCancelClick(view));

        findViewById(R.id.t0).setOnClickListener((View view) -> onConfirmClick(view));
    }

    /**
     * 初始化view
     */
    public final void initViews() {
        requestLineLayout = findViewById(R.id.u);
        headersLayout = findViewById(R.id.t);
        bodyLayout = findViewById(R.id.s);
    }

    /**
     * 填充bean
     */
    public final void populateViews() {

        if (netInfo == null) {
            return;
        }

        addRequestLineRows();
        fillHeaderRows();
        fillBodyRows();
    }

    /**
     * 填充请求体数据
     */
    public final void fillBodyRows() {
        fillRows(bodyLayout, netInfo.getRequestBodyMap());
    }

    /**
     * 填充请求头数据
     */
    public final void fillHeaderRows() {
        fillRows(headersLayout, netInfo.getRequestHeadersMap());
    }

    /**
     * 填充headers和body
     */
    public final void fillRows(LinearLayout linearLayout, Map<String, String> map) {
        if (map == null) {
            return;
        }

        // Existing entries are appended in the map's own iteration order, before the input row
        // exists.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            addRow(entry.getKey(), entry.getValue(), linearLayout);
        }

        // The input row is added last so that it stays the last child, which submitNewRow and
        // collectRowsMap rely on.
        View view = LayoutInflater.from(this).inflate(R.layout.u, linearLayout, false);

        EditText key = view.findViewById(R.id.n);
        EditText value = view.findViewById(R.id.o);

        Button add = view.findViewById(R.id.m);

        // Each container's add button captures that container's own key and value fields.
        add.setOnClickListener((View v) -> onAddRowClick(key, value, linearLayout, v));

        linearLayout.addView(view);
    }

    /**
     * 添加请求方法view
     */
    public final void addMethodRow(LinearLayout linearLayout, NetInfoBean netInfoBean) {
        View view = LayoutInflater.from(this).inflate(R.layout.t, linearLayout, false);
        TextView keyTextView = view.findViewById(R.id.A);
        keyTextView.setText("method");

        methodInput = view.findViewById(R.id.o);
        methodInput.setText(netInfoBean.getMethod());

        linearLayout.addView(view);
    }

    /**
     * 添加请求行view
     */
    public final void addRequestLineRows() {
        addUrlRow(requestLineLayout, netInfo);
        addMethodRow(requestLineLayout, netInfo);
    }

    /**
     * 添加请求地址view
     */
    public final void addUrlRow(LinearLayout linearLayout, NetInfoBean netInfoBean) {
        View view = LayoutInflater.from(this).inflate(R.layout.t, linearLayout, false);
        TextView keyTextView = view.findViewById(R.id.A);
        keyTextView.setText("url");
        urlInput = view.findViewById(R.id.o);
        urlInput.setText(netInfoBean.getUrl());
        linearLayout.addView(view);
    }


    /**
     * 增加一条数据
     */
    @SensorsDataInstrumented
    private void onAddRowClick(EditText key, EditText value, LinearLayout linearLayout, View v) {
        submitNewRow(key, value, linearLayout);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 新增数据到head和body
     */
    public final void submitNewRow(EditText key, EditText value, LinearLayout linearLayout) {
        String keyText = key.getText().toString().trim();
        String valueText = value.getText().toString().trim();

        // Both the trimmed key and the trimmed value must be non-empty; otherwise a toast is shown
        // and nothing is added.
        if (TextUtils.isEmpty(keyText) || TextUtils.isEmpty(valueText)) {
            Toast t = Toast.makeText(getApplicationContext(), "不能为空", Toast.LENGTH_SHORT);
            t.show();
            return;
        }

        // Inserts just before the input row. For example, with two data rows plus the input row,
        // childCount is 3, so the new row goes to index 2 and the input row moves to 3.
        insertRow(keyText, valueText, linearLayout, linearLayout.getChildCount() - 1);

        // The fields are cleared only after a successful insert.
        key.setText("");
        value.setText("");
    }

    /**
     * 添加一条数据
     */
    public final void addRow(String itemName, String itemValue, LinearLayout linearLayout) {
        // An index of -1 appends at the end, which is used while the initial rows are built.
        insertRow(itemName, itemValue, linearLayout, -1);
    }

    /**
     * 插入一条数据
     */
    public final void insertRow(String itemName, String itemValue, LinearLayout linearLayout, int index) {
        View view = LayoutInflater.from(this).inflate(R.layout.t, linearLayout, false);
        TextView keyTextView = view.findViewById(R.id.A);
        EditText value = view.findViewById(R.id.o);
        Button delete = view.findViewById(R.id.m);
        // The delete button is made visible only for header and body rows, since the url and
        // method rows skip this call.
        delete.setVisibility(View.VISIBLE);

        delete.setOnClickListener((View v) -> {
            // Removing a data row leaves the input row last.
            linearLayout.removeView(view); //删除行
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        keyTextView.setText(itemName);
        value.setText(itemValue);

        linearLayout.addView(view, index);
    }

    @SensorsDataInstrumented
    private void onCancelClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View view) {
        NetInfoBean newBean = buildNetInfo();
        Intent intent = new Intent();
        intent.putExtra("net_retry_bean_key", newBean);
        // The result goes back under the same extra key that readIntentBean reads.
        setResult(100, intent);
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final NetInfoBean buildNetInfo() {
        // Builds a new bean, so only url, method, headers and body are filled from the rows, and
        // nothing else is copied from netInfo.
        NetInfoBean newBean = new NetInfoBean();
        if (urlInput != null) {
            newBean.setUrl(urlInput.getText().toString().trim());
        }
        if (methodInput != null) {
            newBean.setMethod(methodInput.getText().toString().trim());
        }
        newBean.setRequestHeadersMap(collectRowsMap(headersLayout));
        newBean.setRequestBodyMap(collectRowsMap(bodyLayout));
        return newBean;
    }

    /**
     * 获取键值对
     */
    public final Map<String, String> collectRowsMap(LinearLayout linearLayout) {
        Map<String, String> map = new HashMap<>();
        int childCount = linearLayout.getChildCount();
        // Stops before the last child, the input row. On an empty container childCount is 0 and
        // the loop does not run, giving an empty map. If two rows share a key, the later row wins;
        // the key is not trimmed, but the value is.
        for (int i = 0; i < childCount - 1; i++) {
            View view = linearLayout.getChildAt(i);
            TextView keyTextView = view.findViewById(R.id.A);
            EditText valueTextView = view.findViewById(R.id.o);
            map.put(keyTextView.getText().toString(), valueTextView.getText().toString().trim());
        }
        return map;
    }

    public final void readIntentBean() {
        // The cast result is null when the extra is missing.
        netInfo = (NetInfoBean) getIntent().getSerializableExtra("net_retry_bean_key");
    }
}
