/*
 * Binds the views of an about screen to fields on an ActivityTelsaVoAbout and routes clicks on
 * seven of them to its single click(View) method. The constructor looks each view up by integer id
 * under the source view, casts it to the expected widget type and stores it on the target. For
 * each clickable view it also keeps a reference here and attaches a debouncing listener. unbind()
 * must follow the constructor: it nulls the target's fields, then detaches and forgets every
 * listener. A second call throws.
 */
package com.telsavo.reader.ui.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ActivityTelsaVoAbout_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(). unbind() uses a null value to detect that bindings
   * were already cleared.
   */
  private ActivityTelsaVoAbout target;

  /**
   * Each of these clickable-view references is held separately from the target's field so unbind()
   * can still remove the listener after the target's fields have been nulled.
   */
  private View vpLtLogoView;

  private View rlAboutVersionView;

  private View rlAboutUserAgreementView;

  private View rlAboutLegalStatementView;

  private View rlAboutPrivateAgreementView;

  private View rlAboutActivityView;

  private View vwTwRecordNetView;

  /**
   * Any id missing from source makes the required-view lookup throw, so construction fails rather
   * than leaving a field null. The quoted string only names the field and method for that error
   * message.
   */
  public ActivityTelsaVoAbout_ViewBinding(ActivityTelsaVoAbout target, View source) {
    this.target = target;

    View view;
    target.mTvAboutVersion = Utils.findRequiredViewAsType(source, 2131298658, "field 'mTvAboutVersion'", TextView.class);
    // The view is looked up once and then cast, because the same instance both fills the field and
    // carries the click listener.
    view = Utils.findRequiredView(source, 2131299065, "field 'mVpLtLogo' and method 'click'");
    target.mVpLtLogo = Utils.castView(view, 2131299065, "field 'mVpLtLogo'", LinearLayout.class);
    vpLtLogoView = view;
    // The debouncing listener filters rapid repeat clicks before doClick forwards them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // These listeners capture the constructor's target parameter, not this.target, so they
        // keep the activity reachable until unbind() detaches them. All seven share click(v), so
        // the target must tell them apart by the view passed in.
        target.click(v);
      }
    });
    target.mVersionView = Utils.findRequiredViewAsType(source, 2131298955, "field 'mVersionView'", TextView.class);
    target.mIvDotVersionView = Utils.findRequiredViewAsType(source, 2131297422, "field 'mIvDotVersionView'", ImageView.class);
    target.mIvArrowVersion = Utils.findRequiredViewAsType(source, 2131297384, "field 'mIvArrowVersion'", ImageView.class);
    target.mTvVersionTips = Utils.findRequiredViewAsType(source, 2131298886, "field 'mTvVersionTips'", TextView.class);
    target.mTvCurrentVersion = Utils.findRequiredViewAsType(source, 2131298733, "field 'mTvCurrentVersion'", TextView.class);
    view = Utils.findRequiredView(source, 2131298238, "field 'mRlAboutVersion' and method 'click'");
    target.mRlAboutVersion = Utils.castView(view, 2131298238, "field 'mRlAboutVersion'", RelativeLayout.class);
    rlAboutVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, 2131298237, "field 'mRlAboutUserAgreement' and method 'click'");
    target.mRlAboutUserAgreement = Utils.castView(view, 2131298237, "field 'mRlAboutUserAgreement'", RelativeLayout.class);
    rlAboutUserAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, 2131298234, "field 'mRlAboutLegalStatement' and method 'click'");
    target.mRlAboutLegalStatement = Utils.castView(view, 2131298234, "field 'mRlAboutLegalStatement'", RelativeLayout.class);
    rlAboutLegalStatementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, 2131298235, "field 'mRlAboutPrivateAgreement' and method 'click'");
    target.mRlAboutPrivateAgreement = Utils.castView(view, 2131298235, "field 'mRlAboutPrivateAgreement'", RelativeLayout.class);
    rlAboutPrivateAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, 2131298233, "field 'mRlAboutActivity' and method 'click'");
    target.mRlAboutActivity = Utils.castView(view, 2131298233, "field 'mRlAboutActivity'", RelativeLayout.class);
    rlAboutActivityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, 2131299364, "field 'mVwTwRecordNet' and method 'click'");
    target.mVwTwRecordNet = Utils.castView(view, 2131299364, "field 'mVwTwRecordNet'", TextView.class);
    vwTwRecordNetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local and then cleared, so the rest of this call still works while
    // any later call hits the null check and throws.
    ActivityTelsaVoAbout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvAboutVersion = null;
    target.mVpLtLogo = null;
    target.mVersionView = null;
    target.mIvDotVersionView = null;
    target.mIvArrowVersion = null;
    target.mTvVersionTips = null;
    target.mTvCurrentVersion = null;
    target.mRlAboutVersion = null;
    target.mRlAboutUserAgreement = null;
    target.mRlAboutLegalStatement = null;
    target.mRlAboutPrivateAgreement = null;
    target.mRlAboutActivity = null;
    target.mVwTwRecordNet = null;

    // Removing each listener breaks the view's reference to the captured activity. The fields are
    // nulled afterwards, so these lines need the constructor to have set all seven.
    vpLtLogoView.setOnClickListener(null);
    vpLtLogoView = null;
    rlAboutVersionView.setOnClickListener(null);
    rlAboutVersionView = null;
    rlAboutUserAgreementView.setOnClickListener(null);
    rlAboutUserAgreementView = null;
    rlAboutLegalStatementView.setOnClickListener(null);
    rlAboutLegalStatementView = null;
    rlAboutPrivateAgreementView.setOnClickListener(null);
    rlAboutPrivateAgreementView = null;
    rlAboutActivityView.setOnClickListener(null);
    rlAboutActivityView = null;
    vwTwRecordNetView.setOnClickListener(null);
    vwTwRecordNetView = null;
  }
}
