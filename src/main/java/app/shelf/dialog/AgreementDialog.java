/*
 * Shows an agreement dialog that cannot be cancelled, whose text embeds two clickable titles that
 * each open a web page through ActivityCommonWebView. onCreate builds the text from builders that
 * carry spans and wires both buttons to onClick. onClick either ends the process or passes the
 * dialog to AgreementCallback.onAgree. show centers the window and sizes it to 82% of the screen
 * width once it is on screen.
 */
package app.shelf.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;

import app.constant.ApiUrls;
import app.model2.ClickableSpanMovementMethod;
import app.model2.LinkSpan;
import app.ui.base.CustomDialog;
import device.info.DeviceInfo;

public class AgreementDialog extends CustomDialog implements View.OnClickListener {

    public TextView contentView;
    public Button exitButton;
    public Button agreeButton;
    public Activity activity;
    public AgreementCallback callback;

    /**
     * Each title is both the visible link text and the content given to its LinkSpan; it is read
     * only in onCreate, so changing it afterwards does not change the shown text.
     */
    public String userAgreementTitle = "《用户协议》";
    public String privacyPolicyTitle = "《隐私政策》";

    public AgreementDialog(Activity activity, AgreementCallback callback) {
        super(activity, R.style.dialogStyle);
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The exit button calls System.exit, which does not return, so the tracking call below
        // never runs for it; the agree button leaves the dialog open, so closing it is up to
        // onAgree.
        int id = v.getId();
        switch (id){
            case R.id.firstBtn:
                System.exit(0);
                break;
            case R.id.secondBtn:
                this.callback.onAgree(this);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.createLayout(R.layout.dialog_agreement, 1);

        this.contentView = (TextView) this.findViewById(R.id.contentView);
        this.exitButton = (Button) this.findViewById(R.id.firstBtn);
        this.exitButton.setOnClickListener(this);
        this.agreeButton = (Button) this.findViewById(R.id.secondBtn);
        this.agreeButton.setOnClickListener(this);

        //用户协议
        SpannableStringBuilder userAgreementStringBuilder = new SpannableStringBuilder(userAgreementTitle);

        SpannableStringBuilder privacyPolicyStringBuilder = new SpannableStringBuilder(privacyPolicyTitle);

        SpannableStringBuilder contentStringBuilder = new SpannableStringBuilder();

        LinkSpan userAgreementLinkSpan = new LinkSpan(userAgreementTitle);
        // The span covers the whole title, e.g. 0 to 6 for this six-character title, and is
        // exclusive at both ends so text appended beside it does not join the link; append carries
        // the span into the content builder.
        userAgreementStringBuilder.setSpan(userAgreementLinkSpan, 0, userAgreementTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        LinkSpan privacyPolicyLinkSpan = new LinkSpan(privacyPolicyTitle);
        privacyPolicyStringBuilder.setSpan(privacyPolicyLinkSpan, 0, privacyPolicyTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentStringBuilder
                .append("亲爱的用户，欢迎使用墨卷阅读！我们根据最新的监管要求更新了《星河文化隐私政策》。\n在您使用墨卷阅读的产品和服务前，您可以通过阅读完整版本的")
                .append(userAgreementStringBuilder)
                .append("和")
                .append(privacyPolicyStringBuilder)
                .append("请您务必仔细阅读以便了解我们如何收集、存储、保护、使用及共享您的个人信息，以及您可以知晓如何管理您的个人信息。如您同意，请点击“同意”开始开始使用我们的产品和服务。墨卷阅读[请结合具体平台名称进行修改]是由星河文化或关联公司（简称“我们”）依法享有知识产权并合法经营的网络文学平台，为了向您提供各类文学作品的下载、阅读等服务，我们需要收集您的日志信息、终端设备信息、搜索或浏览信息等个人信息。我们努力保护和存储您的信息，您可以删除您的个人信息，我们也对账户注销和删除个人信息操作做了具体列明。如您不同意本政策，很遗憾我们将无法为您提供产品和服务，您可以点击“不同意，并退出APP”放弃使用产品和服务。")
                .append("\n\r");

        // Listeners can be attached after the append because the content holds these same span
        // objects.
        userAgreementLinkSpan.setListener(new LinkSpan.Listener() {
            @Override
            public void onTextClick(String content) {
                ActivityCommonWebView.startWithPermissionCheck( activity, ApiUrls.newProtocolUrl,false);
            }
        });
        privacyPolicyLinkSpan.setListener(new LinkSpan.Listener() {

            @Override
            public void onTextClick(String content) {
                ActivityCommonWebView.startWithPermissionCheck(activity, ApiUrls.privacyPolicyUrl, false);
            }
        });

        this.contentView.setText(contentStringBuilder);
        // Set so that taps on the text can reach the link spans' listeners.
        this.contentView.setMovementMethod(ClickableSpanMovementMethod.getInstance());
        // With both cancel paths turned off, only the two buttons or code calling dismiss close
        // the dialog.
        this.setCanceledOnTouchOutside(false); //设置点击外部不能取消掉对话框
        this.setCancelable(false);  //设置不能通过返回按钮取消掉对话框
    }

    @Override
    public void show() {

        try {
            // The window is adjusted only after super.show; any exception is printed and
            // swallowed, leaving the dialog shown with whatever width it already had.
            super.show();
            Window window = this.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width is truncated to int: a 1080-pixel screen gives 1080 * 0.82 = 885.6, so
            // 885.
            int w = (int) (DeviceInfo.getScreenWidth(this.getContext()) * 0.82);
            lp.width = w;
            window.setAttributes(lp);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with the dialog when the agree button is tapped.
     */
    public interface AgreementCallback {
        void onAgree(AgreementDialog dialog);
    }
}
