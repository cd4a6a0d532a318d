/*
 * Lists DNS configurations from HostsManager as rows, each holding a radio button and an edit
 * view, and checks the row whose key equals the currently opened DNS. Tapping a radio button
 * checks it, unchecks the rest and saves its key as the opened DNS. Tapping an edit view, or the
 * add button, opens NetDNSEditActivity with that row's key or with an empty key. Rows are rebuilt
 * in onResume, so changes made in the editor show on return. Each view's tag carries its config
 * key, which the click handlers read back.
 */
package com.telsavo.dns.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.dns.R;

import app.tools.common.helper.ClassListLoader;
import app.util4.DensityUtils;
import g.t.f.dns.HostsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示和选择 DNS 配置
 */
public class NetDNSActivity extends AppCompatActivity implements View.OnClickListener {
    public LinearLayout dnsListLayout;
    public LinearLayout.LayoutParams itemLayoutParams;

    public final List<RadioButton> radioButtons = new ArrayList<>();
    public String selectedDns;

    public static void start(Context context) {
        Intent intent = new Intent(context, NetDNSActivity.class);
        ClassListLoader.startActivity(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b);

        initViews();
        // itemLayoutParams must exist before refreshList runs, because addDnsItem uses it for
        // every row.
        initLayout();
        bindClickListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    public final void initViews() {
        dnsListLayout = findViewById(R.id.e);
    }

    public final void initLayout() {
        itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(this, 60));
        // A one-pixel margin separates the rows.
        itemLayoutParams.bottomMargin = 1;
        refreshList();
    }

    public final void bindClickListeners() {
        findViewById(R.id.a).setOnClickListener(this::onBackClick);
        findViewById(R.id.h).setOnClickListener(this::onAddClick);
    }

    @SensorsDataInstrumented
    private  void onBackClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onAddClick(View view) {
        openEditor();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void openEditor() {
        // An empty key makes the editor create a new config instead of updating one.
        NetDNSEditActivity.start(this, "");
    }

    public final void refreshList() {
        selectedDns = HostsManager.getInstance().getOpenedDns();
        // Clearing both keeps radioButtons matched to the rows actually shown.
        radioButtons.clear();
        dnsListLayout.removeAllViews();

        for (String key : HostsManager.getInstance().getDnsList()) {
            addDnsItem(key);
        }
    }

    public final void addDnsItem(String key) {
        // Inflated without a parent; the row's size comes from itemLayoutParams in addView.
        View itemView = LayoutInflater.from(this).inflate(R.layout.c, null);
        RadioButton button = itemView.findViewById(R.id.d);

        TextView editView = itemView.findViewById(R.id.g);
        // The "关闭" entry has no edit view.
        editView.setVisibility(TextUtils.equals("关闭", key) ? View.GONE : View.VISIBLE);

        button.setTag(key);
        button.setText(HostsManager.getInstance().getDisplayName(key));
        editView.setTag(key);
        button.setOnClickListener(this);
        editView.setOnClickListener(this);
        radioButtons.add(button);

        dnsListLayout.addView(itemView, itemLayoutParams);
        // A null selectedDns matches no key, so no row is checked.
        if (TextUtils.equals(selectedDns, key)) {
            button.setChecked(true);
        }
    }

    public final void selectDns(View button) {
        // Views without a String tag are ignored.
        if (!(button.getTag() instanceof String)) {
            return;
        }
        for (RadioButton radioButton : radioButtons) {
            // Exclusivity across rows is kept by hand by comparing object identity with the tapped
            // button.
            if (radioButton == button) {
                radioButton.setChecked(true);
                HostsManager.getInstance().saveOpenedDns((String) button.getTag());
            } else {
                radioButton.setChecked(false);
            }
        }
    }

    public final void editDns(View view) {
        if (!(view.getTag() instanceof String)) {
            return;
        }
        NetDNSEditActivity.start(this, (String) view.getTag());
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Every row reuses the same ids, so the id tells which kind of view was tapped and the tag
        // tells which config.
        if (v.getId() == R.id.g) {
            editDns(v);
        }else if (  v.getId() == R.id.d) {
            selectDns(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
