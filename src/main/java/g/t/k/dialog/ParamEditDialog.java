/*
 * Edits five request settings kept in the static NetRecorder.config. onCreate fills the fields
 * from that config. Confirm reads them into a new NetConfig and stores it both in the static field
 * and through setConfig. It then runs the optional completion callback before closing.
 */
package g.t.k.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telsavo.nettools.R;

import app.net.config.NetConfig;
import net.dramevan.util.NetRecorder;

/**
 * 请求参数调整弹窗
 *
 */
public class ParamEditDialog extends Dialog implements View.OnClickListener {

    /**
     * Notified after new settings have been stored; this happens only on confirm, not on cancel.
     */
    public interface CompleteListener {
        void onComplete();
    }

    private CompleteListener listener;

    private EditText firstEdit;
    private EditText secondEdit;
    private EditText thirdEdit;
    private EditText fourthEdit;
    private EditText fifthEdit;

    private TextView cancelButton;
    private TextView confirmButton;

    public ParamEditDialog(@NonNull Context context, CompleteListener callback) {
        super(context);
        listener = callback;
    }

    public static void display(@NonNull Context context, CompleteListener listener) {
        ParamEditDialog dialog = new ParamEditDialog(context, listener);
        dialog.show();
    }

    private void close() {
        dismiss();
    }

    private void confirm() {
        // The config is replaced even when parsing partly failed, so some values may come from a
        // fresh NetConfig rather than from the previous settings.
        NetRecorder.config = readParams();
        NetRecorder.setConfig(NetRecorder.config);
        if (listener != null) {
            listener.onComplete();
        }
        dismiss();
    }

    private NetConfig readParams() {
        NetConfig config = new NetConfig();
        // Fields are parsed in a fixed order, and the first bad one ends the try block. If the
        // read timeout field says abc, buffer size and connect timeout are set, while read
        // timeout, interval and retry count keep the new object's starting values.
        try {
            config.setBufferSize(Integer.parseInt(secondEdit.getText().toString().trim()));
            // Connect timeout is entered in seconds and stored in milliseconds, so typing 5 stores
            // 5000; very large entries wrap around in int arithmetic when multiplied.
            config.setConnectTimeout(Integer.parseInt(firstEdit.getText().toString().trim()) * 1000);
            config.setReadTimeout(Integer.parseInt(thirdEdit.getText().toString().trim()));
            config.setInterval(Integer.parseInt(fourthEdit.getText().toString().trim()));
            config.setRetryCount(Integer.parseInt(fifthEdit.getText().toString().trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void findViews() {
        firstEdit = findViewById(R.id.x);
        secondEdit = findViewById(R.id.y);
        thirdEdit = findViewById(R.id.z);
        fourthEdit = findViewById(R.id.r);
        fifthEdit = findViewById(R.id.q);

        cancelButton = findViewById(R.id.e0);
        confirmButton = findViewById(R.id.f0);
    }

    private void fillFields() {
        // Reads the static config directly, so it must be non-null before the dialog is created.
        // Dividing by 1000 shows 5000 ms as 5, and 5500 ms also as 5.
        firstEdit.setText(String.valueOf(NetRecorder.config.getConnectTimeout() / 1000));
        secondEdit.setText(String.valueOf(NetRecorder.config.getBufferSize()));
        thirdEdit.setText(String.valueOf(NetRecorder.config.getReadTimeout()));
        fourthEdit.setText(String.valueOf(NetRecorder.config.getInterval()));
        fifthEdit.setText(String.valueOf(NetRecorder.config.getRetryCount()));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.e0) {
            close();
        } else if (viewId == R.id.f0) {
            confirm();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        
        findViews();
        bindListeners();
        fillFields();
    }

}
