/*
 * Lets the user view and change three long values held by the NetHookManager singleton. On
 * creation the fields are filled from its getters. Confirm parses all three and hands them back
 * through setValues in one call, while cancel just closes.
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

import app.tools.net.weak.NetHookManager;

/**
 * 过程中网络参数调整
 *
 */
public class NetParamDialog extends Dialog implements View.OnClickListener {

    private EditText firstValueEdit;
    private EditText secondValueEdit;
    private EditText thirdValueEdit;

    private TextView cancelButton;
    private TextView confirmButton;

    public NetParamDialog(@NonNull Context context) {
        super(context);
    }

    public static void display(@NonNull Context context) {
        NetParamDialog dialog = new NetParamDialog(context);
        dialog.show();
    }

    private void close() {
        dismiss();
    }

    private void submit() {
        try {
            // value3 comes from the first field and becomes the first argument, so field order
            // matches argument order.
            String value1 = thirdValueEdit.getText().toString().trim();
            String value2 = secondValueEdit.getText().toString().trim();
            String value3 = firstValueEdit.getText().toString().trim();

            // A blank or non-numeric field throws before setValues runs, so no value changes at
            // all, yet the dialog still closes.
            NetHookManager.getInstance().setValues(Long.parseLong(value3), Long.parseLong(value2), Long.parseLong(value1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismiss();
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void findViews() {
        firstValueEdit = findViewById(R.id.z);
        secondValueEdit = findViewById(R.id.v);
        thirdValueEdit = findViewById(R.id.w);

        cancelButton = findViewById(R.id.e0);
        confirmButton = findViewById(R.id.f0);
    }

    private void fillFields() {
        firstValueEdit.setText(String.valueOf(NetHookManager.getInstance().getFirstValue()));
        secondValueEdit.setText(String.valueOf(NetHookManager.getInstance().getSecondValue()));
        thirdValueEdit.setText(String.valueOf(NetHookManager.getInstance().getThirdValue()));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Buttons are told apart by view id because the dialog itself is the listener for both.
        if (viewId == R.id.e0) {
            close();
        } else if (viewId == R.id.f0) {
            submit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j);
        // Widens the window to the screen width once the content is set; the height follows the
        // layout.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Views must be found first, since the listener and fill steps dereference these fields.
        findViews();
        bindListeners();
        fillFields();
    }

}
