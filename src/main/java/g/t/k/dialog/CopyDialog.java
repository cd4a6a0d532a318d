/*
 * Shows a dialog with a header and a body string that the user can copy to the clipboard. Callers
 * chain the with setters before show. onCreate then finds the views, wires both buttons and writes
 * the stored config into the views. That config is the state shared by the setters, the click
 * handlers and bindContent.
 */
package g.t.k.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telsavo.nettools.R;

import net.dramevan.util.NetUtils;

/**
 * 复制弹窗
 */
public class CopyDialog extends Dialog {

    private Context context;
    private ContentConfig config;

    private TextView titleView;
    private TextView contentView;
    private TextView closeButton;
    private TextView copyButton;

    /**
     * 设置要显示并复制的数据
     */
    public CopyDialog withTitle(String title) {
        // This value is the one bindContent puts in the body view and the one the copy button
        // places on the clipboard.
        this.config.title = title;
        return this;
    }

    /**
     * 设置标题文字，为空时显示默认标题
     */
    public CopyDialog withContent(String content) {
        // This value fills the header view; when it is null or empty, bindContent shows a fixed
        // prompt instead.
        this.config.content = content;
        return this;
    }
    
    private static class ContentConfig {
        
        private String title;
        private String content;

        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        
    }

    public CopyDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        this.config = new ContentConfig();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i);
        
        bindViews();
        bindListeners();
        setCancelable(config.cancelable);
        setCanceledOnTouchOutside(config.canceledOnTouchOutside);
        bindContent();
    }

    @Override
    public void show() {
        // Skips showing when there is no context, when the owning Activity is finishing, or when
        // the dialog is already visible, so repeated calls do not open a second window.
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        if (isShowing()) {
            return;
        }
        super.show();
    }

    private void bindViews() {
        titleView = findViewById(R.id.B0);
        contentView = findViewById(R.id.g0);
        closeButton = findViewById(R.id.q0);
        copyButton = findViewById(R.id.z0);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies only a non-null body string; the dialog closes whether or not anything
                // was copied.
                if (config.title != null) {
                    NetUtils.copyToClipboard(context, config.title);
                }
                dismiss();
            }
        });
    }
    
    private void bindContent() {
        if (config.content == null || config.content.length() <= 0) {
            titleView.setText("复制下面数据");
        } else {
            titleView.setText(config.content);
        }
        if (config.title != null) {
            contentView.setText(config.title);
        } else {
            // A null body string dismisses the dialog during its own creation, so it closes as
            // soon as it opens.
            dismiss();
        }
    }

}
