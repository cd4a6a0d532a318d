/*
 * Shows a bottom-anchored share sheet and turns taps on its buttons into calls on a ShareAction,
 * closing itself after each share. On the first show, Dialog runs onCreate, which builds the
 * content view, looks up the six buttons, registers this dialog as their click listener and then
 * applies the fullScreen flag. show() then pins the window to the bottom edge and stretches it to
 * the display width. dismiss() tells the action once and drops it, so later taps reach no action.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.share.R;
import com.telsavo.reader.view.FilterImageButton;

/**
 * <p>分享弹窗</p>
 */
public
class ShareDialog extends app.share.ui.ShareDialog implements View.OnClickListener {
  /**
   * Static, so every constructor overwrites it and applyFullScreen reads whatever the most
   * recently constructed dialog stored.
   */
  public static boolean           fullScreen;
  public        Button            cancelButton;
  public        FilterImageButton qqButton;
  public        FilterImageButton qzoneButton;
  /**
   * Cleared by dismiss; the share branches in onClick check for null, so after dismissal only the
   * cancel view still does anything.
   */
  public        ShareAction       shareAction;
  public        FilterImageButton saveButton;
  public        FilterImageButton wechatButton;
  public        FilterImageButton wechatMomentButton;

  public
  ShareDialog(Activity activity,
              boolean full,
              boolean darkTheme,
              ShareAction action) {
    // darkTheme selects style d, otherwise style c.
    super(activity, darkTheme ? R.style.d : R.style.c);
    fullScreen = full;
    this.shareAction = action;
    setCanceledOnTouchOutside(true);
  }

  public static
  ShareDialog create(Activity activity, boolean full, ShareAction action) {
    // Always requests the light theme.
    return createAndShow(activity, full, false, action);
  }

  public static
  ShareDialog createAndShow(Activity activity,
                            boolean full,
                            boolean darkTheme,
                            ShareAction action) {
    try {
      // Returns null when isActive(activity) is false, and also when construction or show throws,
      // because the exception is printed and swallowed; callers must handle null.
      if (isActive(activity)) {
        ShareDialog dialog = new ShareDialog(activity, full, darkTheme, action);
        dialog.show();
        return dialog;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public
  void dismiss() {
    try {
      super.dismiss();
      // super.dismiss runs first; clearing the field afterwards keeps a repeated dismiss from
      // notifying the action twice.
      if (shareAction != null) {
        shareAction.onDismiss();
      }
      shareAction = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final
  void applyFullScreen() {
    setLoading(fullScreen);
  }

  public final
  void findViews() {
    // Called from onCreate after createContentView; bindListeners dereferences these fields, so it
    // must run after this.
    qqButton = (FilterImageButton) findViewById(R.id.f);
    qzoneButton = (FilterImageButton) findViewById(R.id.g);
    saveButton = (FilterImageButton) findViewById(R.id.c);
    wechatButton = (FilterImageButton) findViewById(R.id.d);
    wechatMomentButton = (FilterImageButton) findViewById(R.id.e);
    cancelButton = (Button) findViewById(R.id.a);
  }

  public final
  void bindListeners() {
    qqButton.setOnClickListener(this);
    qzoneButton.setOnClickListener(this);
    saveButton.setOnClickListener(this);
    wechatButton.setOnClickListener(this);
    wechatMomentButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
  }

  @Override
  @SensorsDataInstrumented
  public
  void onClick(View v) {
    int id = v.getId();

    // Dispatch goes by resource id: f calls shareToWechat, g shareToWechatMoment, c shareToQq, d
    // shareToQzone, e shareToWeibo, and a only dismisses. With no action set, a share view neither
    // shares nor dismisses.
    if (id == R.id.f) {
      if (shareAction != null) {
        shareAction.shareToWechat();
        dismiss();
      }
    }

    if (id == R.id.g) {
      if (shareAction != null) {
        shareAction.shareToWechatMoment();
        dismiss();
      }
    }

    if (id == R.id.c) {
      if (shareAction != null) {
        shareAction.shareToQq();
        dismiss();
      }
    }

    if (id == R.id.d) {
      if (shareAction != null) {
        shareAction.shareToQzone();
        dismiss();
      }
    }

    if (id == R.id.e) {
      if (shareAction != null) {
        shareAction.shareToWeibo();
        dismiss();
      }
    }

    if (id == R.id.a) {
      dismiss();
    }
    // Tracking runs for every click, whichever branch matched.
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @Override
  public
  void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    createContentView(R.layout.b, 1);
    findViews();
    bindListeners();
    applyFullScreen();
  }

  @Override
  public
  void show() {
    // super.show runs onCreate on the first call, so the views exist before the window is
    // adjusted.
    super.show();
    Window window = getWindow();
    window.setGravity(Gravity.BOTTOM);
    window.setWindowAnimations(R.style.e);
    Display dispaly = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    WindowManager.LayoutParams lp = window.getAttributes();
    // Only the width is forced; the height keeps the layout's value.
    lp.width = dispaly.getWidth();
    window.setAttributes(lp);
  }
}
