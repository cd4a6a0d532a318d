/*
 * Turns consignment on or off for a bind code. startConsignment maps the caller's mode to a
 * request mode and either posts the bind code at once through sendConsignmentRequest or first
 * fetches the current status in checkConsignmentStatus and shows a ConsignmentDialog whose
 * confirmation posts it. The static requesting flag is shared by both network calls, so while one
 * is outstanding any further call to either returns without effect. Failures end in a toast that
 * prefers the server's message, and the listener's onDone runs only after a successful post.
 */
package g.t.o.t.w.consignment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.ConsignmentStatusBean;
import com.telsavo.reader.net.response.ZHResponse;

import app.model2.FontHolder;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.toast.ToastUtils;
import app.ui.base.CustomDialog;
import app.util4.AppPrefs;
import app.util4.DisplayUtils;

/**
 * 托管相关的对外入口。
 */
public final class ConsignmentHelper {

    /**
     * Set to true just before either network call starts and reset as the first step of each
     * success or error callback.
     */
    public static boolean requesting;

    /**
     * 按模式处理托管入口。
     *
     * <p>{@code mode} 为 1 时按关闭托管提交，其他值按开启托管处理；
     * 开启托管且已设置跳过弹窗时直接提交，否则先查询托管状态并弹出确认框。</p>
     */
    public static void startConsignment(@Nullable Activity activity, int mode, String bindCode,
                                        @Nullable OnConsignmentDoneListener listener) {
        // A missing or finishing activity stops everything before mode mapping, since the status
        // path needs the activity to show its dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Example: mode 1 becomes request mode 2, which always goes through the status check; mode
        // 0 or any other value becomes request mode 1, which is posted directly once the skip
        // preference has been stored.
        int requestMode = mode == 1 ? 2 : 1;
        if (requestMode == 1 && AppPrefs.isMarketConsignmentSkipDialog()) {
            sendConsignmentRequest(requestMode, bindCode, listener);
        } else {
            checkConsignmentStatus(activity, requestMode, bindCode, listener);
        }
    }

    public static void sendConsignmentRequest(int mode, String bindCode,
                                              @Nullable OnConsignmentDoneListener listener) {
        // A call made while a request is outstanding is dropped silently: no toast is shown and
        // the listener is never called.
        if (requesting) {
            return;
        }
        setRequesting(true);

        ReaderApi.postBindCode(mode, bindCode,
                new LegacyApiCallback<ZHResponse<String>>() {
                    @Override
                    public void onError(Throwable reason) {
                        setRequesting(false);
                        ToastUtils.showLongWithAppContext("操作失败，请稍后重试");
                    }

                    @Override
                    public void onSuccess(ZHResponse<String> response) {
                        setRequesting(false);

                        // A null body or one the callback's own isSuccess rejects counts as
                        // failure even though the call itself completed.
                        if (response == null || !isSuccess(response)) {
                            showErrorToast(response, "操作失败，请稍后重试");
                            return;
                        }

                        if (listener != null) {
                            listener.onDone();
                        }
                    }
                });
    }

    public static void checkConsignmentStatus(Activity activity, int mode, String bindCode,
                                              @Nullable OnConsignmentDoneListener listener) {
        if (requesting) {
            return;
        }
        setRequesting(true);

        ReaderApi.getConsignmentStatus(
                new LegacyApiCallback<ZHResponse<ConsignmentStatusBean>>() {
                    @Override
                    public void onError(Throwable reason) {
                        setRequesting(false);
                        ToastUtils.showLongWithAppContext("获取托管状态失败");
                    }

                    @Override
                    public void onSuccess(ZHResponse<ConsignmentStatusBean> response) {
                        // The flag is cleared before the dialog appears, so the post triggered by
                        // confirming is not blocked by this finished check.
                        setRequesting(false);

                        // A successful envelope with a null result is also a failure, because the
                        // dialog reads its text from the status bean.
                        if (response == null || !isSuccess(response) || response.getResult() == null) {
                            showErrorToast(response, "获取托管状态失败");
                            return;
                        }

                        // The response may arrive after the activity began finishing; then no
                        // dialog is shown and nothing is posted.
                        if (activity.isFinishing()) {
                            return;
                        }

                        new ConsignmentDialog(activity, mode, response.getResult(), alwaysSkip -> {
                            // Only an opening confirmation stores the skip preference, which lets
                            // the next opening post directly; closing always asks again.
                            if (mode == 1 && alwaysSkip) {
                                AppPrefs.setMarketConsignmentSkipDialog(true);
                            }
                            sendConsignmentRequest(mode, bindCode, listener);
                        }).show();
                    }
                });
    }

    /**
     * 统一处理接口返回错误文案。
     *
     * <p>优先展示服务端消息，没有时回退到本地兜底文案。</p>
     */
    public static void showErrorToast(@Nullable ZHResponse<?> response, String fallback) {
        if (response != null && !TextUtils.isEmpty(response.getMessage())) {
            ToastUtils.showLongWithAppContext(response.getMessage());
            return;
        }
        ToastUtils.showLongWithAppContext(fallback);
    }

    /**
     * The calls in this class ignore the return value, which is always the value just stored.
     */
    public static boolean setRequesting(boolean v) {
        requesting = v;
        return requesting;
    }

    /** 设置 Dialog 窗口尺寸。 */
    public static void layoutDialogWindow(@Nullable Window window, int heightInDp) {
        if (window == null) {
            return;
        }

        // The value becomes equal left and right padding on the decor view while its top and
        // bottom padding are kept; show passes 48, so both sides get 48 converted by
        // DisplayUtils.scaleIntToPx.
        int padding = DisplayUtils.scaleIntToPx(window.getContext(), heightInDp);
        View decorView = window.getDecorView();
        if (decorView != null) {
            decorView.setPadding(padding,
                    decorView.getPaddingTop(),
                    padding,
                    decorView.getPaddingBottom());
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.x = 0;
        // A negative y with centre gravity lifts the window 41 scaled units above centre; width
        // matches the parent, so the side padding alone sets the inset.
        lp.y = -DisplayUtils.scaleIntToPx(window.getContext(), 41);
        lp.horizontalMargin = 0;
        lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }


    /**
     * 托管确认结果回调。
     *
     * @param alwaysSkip 是否勾选跳过后续弹窗
     */
    public interface OnConsignmentConfirmListener {
        void onConfirm(boolean alwaysSkip);
    }

    /** 托管请求成功后的回调。 */
    public interface OnConsignmentDoneListener {
        void onDone();
    }

    /**
     * 托管确认弹窗。
     */
    public static class ConsignmentDialog extends CustomDialog implements View.OnClickListener {

        private static final int ACCENT_TEXT_SIZE_DP = 21;

        /**
         * Request mode from startConsignment: 1 means opening and shows the count and expected
         * amount with the tick row; any other value shows the sold count and earned amount with
         * the row hidden.
         */
        public final int mode;
        public final ConsignmentStatusBean consignmentStatus;
        public final OnConsignmentConfirmListener confirmListener;
        /**
         * Whether the skip-later-dialogs box is ticked; starts ticked and is handed to the confirm
         * listener as alwaysSkip.
         */
        public boolean agreed = true;
        /**
         * Set by the first confirm tap, so later taps do nothing and onConfirm runs at most once
         * per dialog.
         */
        public boolean submitted;

        public TextView titleView;
        public TextView contentView;
        public TextView cancelButton;
        public TextView confirmButton;
        public LinearLayout switchRow;
        public ImageView checkIcon;

        public ConsignmentDialog(Activity activity, int mode, ConsignmentStatusBean consignmentStatus,
                                 OnConsignmentConfirmListener confirmListener) {
            super(activity, R.style.mydialog);
            this.mode = mode;
            this.consignmentStatus = consignmentStatus;
            this.confirmListener = confirmListener;
            // Tapping outside dismisses without calling confirmListener, so nothing is posted.
            setCanceledOnTouchOutside(true);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            createLayoutWithParams(R.layout.layout_consignment,
                    0,
                    new RelativeLayout.LayoutParams(
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            // bindViews must run before bindContent, which writes into the views it looks up.
            bindViews();
            bindContent();
        }

        @Override
        public void show() {
            // Any exception from showing or sizing the window is printed and swallowed, so it
            // never reaches the caller.
            try {
                super.show();
                Window window = getWindow();
                if (window == null) {
                    return;
                }

                window.setGravity(Gravity.CENTER);
                // Window position and side padding are applied only after super.show.
                layoutDialogWindow(window, 48);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void bindViews() {
            titleView = findViewById(R.id.title_text_view);
            contentView = findViewById(R.id.content_text_view);
            cancelButton = findViewById(R.id.cancel_btn);
            confirmButton = findViewById(R.id.ok_btn);
            switchRow = findViewById(R.id.switch_row);
            checkIcon = findViewById(R.id.check_icon);

            cancelButton.setOnClickListener(this);
            confirmButton.setOnClickListener(this);
            switchRow.setOnClickListener(this);
        }

        /**
         * 根据模式绑定标题、文案和按钮。
         */
        public final void bindContent() {
            // Example for opening: with 0 tickets the text reads 当前可托管 0 张，获票后自动参与 with only the 0
            // highlighted; with 12 tickets and amount 300 both numbers are highlighted.
            if (mode == 1) {
                titleView.setText("托管模式");
                int mtNum = consignmentStatus.getMtNum();
                if (mtNum == 0) {
                    setSingleHighlight("当前可托管 ", mtNum, " 张，获票后自动参与");
                } else {
                    setDoubleHighlight(
                            "共有 ",
                            mtNum,
                            " 张，预计可得 ",
                            consignmentStatus.getAmount(),
                            " 书\u2060币"
                    );
                }
                confirmButton.setText("开启托管");
                switchRow.setVisibility(View.VISIBLE);
                // Re-ticked whenever content is bound, with the icon refreshed to match.
                agreed = true;
                updateCheckIcon();
            } else {
                titleView.setText("月票托管中");
                setDoubleHighlight(
                        "已卖出 ",
                        consignmentStatus.getMtNum(),
                        " 张，获得 ",
                        consignmentStatus.getAmount(),
                        " 书\u2060币"
                );
                confirmButton.setText("关闭托管");
                // The tick row is hidden here; agreed still reaches the listener on confirm, but
                // the caller stores the preference only for opening.
                switchRow.setVisibility(View.GONE);
            }
        }

        /**
         * 处理开关行、取消和确认的点击；勾选结果在确认时通过回调传出。
         */
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            // Every branch, unknown ids included, reports the click to the auto-track helper after
            // handling it.
            int id = v.getId();
            if (id == R.id.switch_row) {
                agreed = !agreed;
                updateCheckIcon();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            } else if (id == R.id.cancel_btn) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            } else if (id == R.id.ok_btn) {
                // The first tap disables the button, passes agreed to the listener and then
                // dismisses.
                if (!submitted) {
                    submitted = true;
                    confirmButton.setEnabled(false);
                    if (confirmListener != null) {
                        confirmListener.onConfirm(agreed);
                    }
                    dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            } else SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public final void updateCheckIcon() {
            checkIcon.setImageResource(agreed
                    ? R.mipmap.icon_mx_checkbox_checked
                    : R.mipmap.icon_mx_checkbox_unchecked);
        }

        /**
         * 只高亮单个数值片段。
         */
        public final void setSingleHighlight(String prefix, int value, String suffix) {
            // Builder length is read before and after appending the number so only its digits are
            // styled; with prefix 当前可托管 plus a space and value 0 the range is 6 to 7.
            if (contentView == null) {
                return;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(prefix);
            int start0 = builder.length();
            builder.append(String.valueOf(value));
            int end0 = builder.length();
            builder.append(suffix);

            highlightRange(builder, start0, end0);
            contentView.setText(builder);
        }

        /**
         * 高亮两个数值片段。
         *
         * <p>用于“共有 {count} 张，预计可得 {amount} 书币”这类双数字文案。</p>
         */
        public final void setDoubleHighlight(String prefix, int first, String middle, int second, String suffix) {
            // Offsets are taken as each number is appended. Example: prefix 共有 plus a space, first
            // 12, an 8-character middle and second 300 give ranges 3 to 5 and 13 to 16.
            if (contentView == null) {
                return;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(prefix);
            int start0 = builder.length();
            builder.append(String.valueOf(first));
            int end0 = builder.length();
            builder.append(middle);
            int start1 = builder.length();
            builder.append(String.valueOf(second));
            int end1 = builder.length();
            builder.append(suffix);

            highlightRange(builder, start0, end0);
            highlightRange(builder, start1, end1);
            contentView.setText(builder);
        }

        /**
         * 为指定数值片段统一套用红色、21dp 字号和数字自定义字体。
         */
        public final void highlightRange(SpannableStringBuilder builder, int start, int end) {
            // Negative, empty or reversed ranges are ignored. Each span is exclusive at both ends,
            // so text later inserted right next to the number does not take on its style.
            if (builder == null || start < 0 || end <= start) {
                return;
            }
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#F23030")),
                    start, end, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(ACCENT_TEXT_SIZE_DP, true),
                    start, end, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Uses the local span below so the custom typeface affects measuring as well as
            // drawing.
            builder.setSpan(new TypefaceSpan(FontHolder.getTypeface(getContext())),
                    start, end, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /**
         * As a MetricAffectingSpan it applies the typeface in both measure and draw passes, so
         * line widths match the drawn glyphs.
         */
        public static class TypefaceSpan extends MetricAffectingSpan {
            public final Typeface typeface;

            public TypefaceSpan(Typeface typeface) {
                this.typeface = typeface;
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                applyTypeface(paint, typeface);
            }

            @Override
            public void updateMeasureState(TextPaint paint) {
                applyTypeface(paint, typeface);
            }

            /**
             * Simulates style bits the previous typeface had but the new one lacks. Example:
             * previous BOLD (1), new NORMAL (0) gives 1 & ~0 = 1, so fake bold is turned on;
             * previous BOLD_ITALIC (3), new BOLD (1) gives 3 & ~1 = 2, so only the -0.25 skew is
             * applied. A null paint or typeface leaves the paint unchanged, and these flags are
             * only ever set here, never cleared.
             */
            public static void applyTypeface(Paint paint, Typeface typeface) {
                if (paint == null || typeface == null) {
                    return;
                }
                Typeface old = paint.getTypeface();
                int oldStyle = old == null ? 0 : old.getStyle();
                int fake = oldStyle & ~typeface.getStyle();
                if ((fake & Typeface.BOLD) != 0) {
                    paint.setFakeBoldText(true);
                }
                if ((fake & Typeface.ITALIC) != 0) {
                    paint.setTextSkewX(-0.25f);
                }
                paint.setTypeface(typeface);
            }
        }
    }
}
