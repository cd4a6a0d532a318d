/*
 * Edits one DNS config named by the "DNS_KEY_NAME" extra, filling the name and address fields from
 * HostsManager. Saving creates a new config when the key is empty and otherwise updates the
 * existing one; saving and deleting both finish the activity.
 */
package com.telsavo.dns.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.dns.R;

import app.tools.common.helper.ClassListLoader;
import g.t.f.dns.HostsManager;

public class NetDNSEditActivity extends AppCompatActivity implements View.OnClickListener {
    public EditText nameEdit;
    public EditText addressEdit;
    public String dnsKey;

    public static void start(Context context, String key) {
        Intent intent = new Intent(context, NetDNSEditActivity.class);
        intent.putExtra("DNS_KEY_NAME", key);
        ClassListLoader.startActivity(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a);
        // Must run before loadDns, which looks values up by dnsKey.
        readIntent();

        initViews();
        loadDns();
        bindListeners();
    }

    public final void initViews() {
        nameEdit = findViewById(R.id.c);
        addressEdit = findViewById(R.id.b);
    }

    public final void readIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            // dnsKey stays null when the extra is absent, and is empty when opened from the list's
            // add button.
            dnsKey = intent.getStringExtra("DNS_KEY_NAME");
        }
    }

    public final void bindListeners() {
        findViewById(R.id.a).setOnClickListener(this);
        findViewById(R.id.h).setOnClickListener(this);
        findViewById(R.id.f).setOnClickListener(this);
    }

    public final String getUniqueName() {
        String uniqueName = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(uniqueName)) {
            // A blank name falls back to "unnamed" before HostsManager derives a key from it.
            uniqueName = "unnamed";
        }
        // A key is generated on every save, so an update passes both the existing dnsKey and this
        // newly generated key.
        return HostsManager.getInstance().generateKey(uniqueName);
    }

    public final String getAddress() {
        return addressEdit.getText().toString().trim();
    }

    public final void loadDns() {
        nameEdit.setText(HostsManager.getInstance().getDisplayName(dnsKey));
        addressEdit.setText(HostsManager.getInstance().getConfigContent(dnsKey));
    }

    public final void saveDns() {
        // A null or empty key means a new config is being created.
        if (TextUtils.isEmpty(dnsKey)) {
            HostsManager.getInstance().saveDnsConfig(getUniqueName(), getAddress());
        } else {
            HostsManager.getInstance().updateDnsConfig(dnsKey, getUniqueName(), getAddress());
        }

        // Finishing here returns to the list, whose onResume rebuilds the rows.
        finish();
    }

    private void delete() {
        HostsManager.getInstance().deleteDnsConfig(dnsKey);
        finish();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.a) {
            finish();
        } else if (id == R.id.h) {
            saveDns();
        } else if (id == R.id.f) {
            delete();
        }
        // 神策点击事件埋点
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
