package com.telsavo.nettools.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Map;

import net.dramevan.util.NetUtils;

/**
 * Base of the request detail pages: the subclass names its layout, and each text item can be
 * copied with a long press.
 */
public abstract class BaseNetDetailActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    /**
     * Shows text in view; a long press copies it and toasts copyLabel.
     */
    public void bindTextItem(TextView view, final String text, final String copyLabel) {
        if (view == null) {
            return;
        }
        view.setText(text == null ? "" : text);
        view.setOnLongClickListener(v -> {
            if (!TextUtils.isEmpty(text)) {
                NetUtils.copyToClipboard(this, text);
                Toast.makeText(this, copyLabel, Toast.LENGTH_SHORT).show();
            }
            return true;
        });
    }

    /**
     * One "key: value" line per entry; null or empty maps give "".
     */
    public String mapToString(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        }
        return sb.toString();
    }
}
