/*
 * Centered dialog that shows an image captcha and hands back the typed code. onCreate inflates the
 * layout, keeps the input and image views, wires the confirm, cancel and image clicks, and loads
 * the first captcha. Tapping the image loads a new one. Confirm passes the trimmed text to the
 * CaptchaListener set through setListener, then dismisses.
 */
package app.ui.dialog2;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;

import app.net.api.ReaderApi;
import app.ui.base.CustomDialog;
import app.util4.ImageLoader;
import device.info.DeviceInfo;

/**
 * @class describe 获取验证码弹窗
 */
public class CaptchaDialog extends CustomDialog implements View.OnClickListener {

    public Context context;
    public EditText codeInput;
    public ImageView captchaImage;
    /**
     * Null until setListener is called; confirm then only dismisses.
     */
    public CaptchaListener listener;

    public CaptchaDialog(Context context) {
        super(context, R.style.dialog_Style);
        this.context = context;
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs captchaImage from onCreate. The URL carries the install id and the current time in
     * milliseconds, so each reload asks for a different URL.
     */
    public final void loadCaptcha() {
        String imgCaptchaUrl = String.format(ReaderApi.rewriteForWrite("https://passport.reader.example/imgcapt?key=%s&flag=android&code=%s"), DeviceInfo.getInstallId(context), System.currentTimeMillis());
        ImageLoader.getInstance().loadImageWithPlaceholders(context, captchaImage, imgCaptchaUrl, R.drawable.captcha_placeholder ,R.drawable.captcha_placeholder);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Cancel and confirm both dismiss; the image only reloads.
        switch (v.getId()) {
            case R.id.reload_captcha_imgv:
                loadCaptcha();
                break;
            case R.id.right_button:
                if (listener != null) {
                    // Empty or blank input arrives as an empty string.
                    listener.onCaptchaConfirmed(codeInput.getText().toString().trim());
                }
                dismiss();
                break;
            case 2131296554:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.createLayout(R.layout.dialog_captcha, 1);
        codeInput = (EditText) findViewById(R.id.img_captch_txt);

        captchaImage = (ImageView) findViewById(R.id.reload_captcha_imgv);

        findViewById(R.id.right_button).setOnClickListener(this);
        findViewById(2131296554).setOnClickListener(this);

        captchaImage.setOnClickListener(this);

        // Loaded last, once captchaImage has been assigned.
        loadCaptcha();
    }

    @Override
    public void show() {
        try {
            super.show();
            Window dialogWindow = this.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.CENTER);
                // For a 1080px wide screen the width below is (int) 691.2 = 691px.
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // 宽度占屏幕的64%
                lp.width = (int) (DeviceInfo.getScreenWidth(this.getContext()) * 0.64);

                dialogWindow.setAttributes(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface CaptchaListener {
        void onCaptchaConfirmed(String code);
    }

    /**
     * The listener is read at click time, so it can be set before or after show.
     */
    public void setListener(CaptchaListener listener) {
        this.listener = listener;
    }
}
