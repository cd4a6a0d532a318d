/*
 * Shows the user's avatar, nickname and signature, each with an audit label, and lets the user
 * change them. onCreate finds the views, attaches this screen to PersonalInfoPresenter as its
 * LoginPageView, seeds the presenter from the launch Intent and asks it to load the user info. The
 * overridden LoginPageView methods below update the rows, sizing the text with the presenter's
 * limitTextWidth. Row clicks go to the presenter's save* methods, and the editor screens return
 * through onActivityResult under request codes 163 and 164. A picked avatar file is uploaded here
 * through AccountApi, and the result is handled by uploadCallback.
 */
package com.telsavo.reader.ui.user.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.UserHeadInfo;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.setting.CircleImageView;
import com.telsavo.reader.ui.user.UpdateNickNameActivity;

import app.account.session.AccountServiceImpl;
import app.account.session.EventPoster;
import com.telsavo.reader.event.LogoutEvent;
import app.common.reader.event.PersonalInfoClosedEvent;
import app.common.reader.net.CallbackWrapper;
import app.common.reader.net.RequestCallback;
import app.reader.core.net.api.AccountApi;
import app.reader.core.net.api.ResponseCallback;
import common.base.app.ui.nav.QuanziNavigator;
import app.ui.photo.PhotoPicker;
import app.author.UserProfileApiImpl;
import app.author.PersonalInfoPresenter;
import app.author.LoginPageView;
import app.util4.ActivityNavigator;
import com.telsavo.reader.utils.ActivityUtils;
import com.telsavo.reader.utils.DrawableUtils;
import app.util4.ImageLoader;
import app.util5.NetworkUtils;
import app.util4.ResourceUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityPersonalInfo extends BaseActivity implements LoginPageView {
    /**
     * The presenter is built once per screen with concrete dependencies, and EventPoster gets a
     * null argument. setView in onCreate and clearView in onDestroy bound the span in which it is
     * attached to this screen.
     */
    public final PersonalInfoPresenter presenter = new PersonalInfoPresenter(new UserProfileApiImpl(), new AccountServiceImpl(), new EventPoster(null));
    public RelativeLayout layoutAvatar, layoutNickname, layoutAutograph;
    public CircleImageView avatarView;


    /**
     * Each of the three rows has a text view, an audit label and a side label. limitTextWidth
     * takes these three views together, so they must be passed as matching sets.
     */
    public TextView autographText, nicknameText, avatarAuditLabel, autographAuditLabel, nicknameAuditLabel, autographLabel, nicknameLabel;

    public PhotoPicker picker;
    /**
     * A file chosen in the picker goes straight to uploadAvatar. That method still checks the
     * network before sending anything.
     */
    public final PhotoPicker.PhotoCallback avatarPickCallback = file -> {
        uploadAvatar(file);
    };

    public static PersonalInfoPresenter presenterOf(ActivityPersonalInfo info) {
        return info.presenter;
    }

    /**
     * Only the eight avatar, nickname, signature and background fields and their audit values are
     * copied into a fresh UserHeadInfo, so no other field of the caller's bean reaches the extra.
     * A null argument starts the screen with no "userBean" extra at all.
     */
    public static void startActivity(Context c, UserHeadInfo u) {
        Intent intent = new Intent(c, ActivityPersonalInfo.class);
        UserHeadInfo userHeadInfo = u;
        if (u != null) {
            UserHeadInfo randomBean = new UserHeadInfo();
            randomBean.setUserimg(u.getUserimg());
            randomBean.setUserImgAudit(u.getUserImgAudit());
            randomBean.setNickname(u.getNickname());
            randomBean.setNickNameAudit(u.getNickNameAudit());
            randomBean.setAutograph(u.getAutograph());
            randomBean.setAutographAudit(u.getAutographAudit());
            randomBean.setBackgroundImg(u.getBackgroundImg());
            randomBean.setBackgroundImgAudit(u.getBackgroundImgAudit());
            userHeadInfo = randomBean;
        }
        if (userHeadInfo != null) {
            intent.putExtra("userBean", userHeadInfo);
        }
        ActivityNavigator.INSTANCE.startActivity(c, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_personal_info, 9);
        setRightButton("个人信息", R.drawable.icon_back, "");
        // The order matters: findViews fills the fields that click binding and setupLabels read.
        // The presenter gets its view before it is seeded from the Intent and asked to load.
        findViews();
        bindClickListeners();
        presenter.setView(this);
        setupLabels();
        initPresenterWithIntent();
        refreshData();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Each branch that returns early after isFastClick still reports the click to tracking
        // itself. The return skips the trackViewOnClick call at the end of this method.
        switch (view.getId()) {
            case R.id.iv_back:
                // 点击返回
                finish();
                break;
            case R.id.rel_icon:
                /* 个人头像 */
                if (ActivityUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // The presenter decides what follows. For the avatar row it can call
                // showVerifyPage to open the photo picker.
                presenter.saveAvatar();
                break;
            case R.id.rel_introduce:
                /* 个人简介 */
                if (ActivityUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                presenter.saveAutograph();
                break;
            case R.id.rel_nick:
                /* 昵称 */
                if (ActivityUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                presenter.saveNickname();
                break;
            case R.id.tv_refresh:
                if (ActivityUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                refreshData();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing this screen is announced on the default EventBus before the view is detached
        // from the presenter.
        EventBus.getDefault().post(new PersonalInfoClosedEvent());
        presenter.clearView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker gets every result first, whatever the request code, so that a photo chosen
        // from camera or gallery can reach avatarPickCallback.
        if (picker != null) picker.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 163 is the request code used by navigateToMain (the nickname editor).
                case 163:
                    // The nickname comes back under the "nickname" extra that
                    // UpdateNickNameActivity was started with, and it is handed to the presenter.
                    // The loading indicator wraps only this local step.
                    showLoading();
                    if (data != null && data.getExtras() != null && autographText != null) {
                        String nickname = data.getExtras().getString("nickname");
                        presenter.onNicknameEdited(nickname);
                    }
                    hideLoading();
                    QuanziNavigator.refreshUserInfo(this, 1, 300L);
                    break;
                // The request code 164 matches the one passed to ActivityFixIntroduction in
                // showProgress. The edited text comes back as the "introduce" extra.
                case 164:
                    if (data != null) {
                        String introduce = data.getStringExtra("introduce");
                        presenter.onAutographEdited(introduce);
                    }
                    QuanziNavigator.refreshUserInfo(this, 1, 300L);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadAvatar(File file) {
        // isTokenValid returns true only when the device is offline, so the upload is sent only
        // while a connection is reported. When offline, nothing happens and no toast is shown.
        if (!isTokenValid()) {
            showLoading();
            AccountApi.uploadUserAvatar(file, new CallbackWrapper<ZHResponse<String>>(uploadCallback));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        if (event == null) return;
        // The screen closes on logout only if it is still alive, so an event that arrives while it
        // is finishing does nothing.
        if (ActivityUtils.isActivityAlive(this)) finish();
    }

    public boolean checkNetwork() {
        try {
            // Any Throwable raised by the connectivity check counts as offline.
            return NetworkUtils.isConnected(this);
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
        return false;
    }

    /**
     * The presenter sends no request while this is true: without a connection.
     */
    @Override
    public boolean isTokenValid() {
        return !checkNetwork();
    }

    @Override
    public void showWarning(@NonNull String str) {
        // The audit label is hidden before the labels are recomputed for the new
        // text.
        DrawableUtils.setVisibility(nicknameAuditLabel, View.GONE);
        DrawableUtils.setText(nicknameText, str);
        presenter.limitTextWidth(nicknameText, nicknameLabel, nicknameAuditLabel, presenter.getStringById(R.string.verifying));
    }

    @Override
    public void showErrorDialog(@NonNull String str) {
        DrawableUtils.setVisibility(nicknameAuditLabel, View.VISIBLE);
        DrawableUtils.setText(nicknameText, str);
        presenter.applyGradientBackground(nicknameAuditLabel);
        presenter.limitTextWidth(nicknameText, nicknameLabel, nicknameAuditLabel, presenter.getStringById(R.string.verifying));
    }

    @Override
    public void showMessage(@NonNull String str) {
        // This is the signature row's plain state, with the audit label hidden. showPhoneNumber is
        // the in-audit state, and both size the text against the tx_audit_introduction string.
        DrawableUtils.setVisibility(autographAuditLabel, View.GONE);
        DrawableUtils.setText(autographText, str);
        presenter.limitTextWidth(autographText, autographLabel, autographAuditLabel, presenter.getStringById(R.string.tx_audit_introduction));
    }

    @Override
    public void showPhoneNumber(@NonNull String str) {
        DrawableUtils.setVisibility(autographAuditLabel, View.VISIBLE);
        DrawableUtils.setText(autographText, str);
        presenter.applyGradientBackground(autographAuditLabel);
        presenter.limitTextWidth(autographText, autographLabel, autographAuditLabel, presenter.getStringById(R.string.tx_audit_introduction));
    }

    @Override
    public void setPhone(@NonNull String str) {
        // The image is skipped if the view was not found.
        DrawableUtils.setVisibility(avatarAuditLabel, View.GONE);
        if (avatarView != null) {
            ImageLoader.getInstance().loadAvatar(this, str, avatarView);
        }
    }

    @Override
    public void showLoginError(@NonNull String str) {
        // This is the avatar's in-audit state: the label is shown and given the gradient before
        // the image loads. setPhone is the plain state.
        DrawableUtils.setVisibility(avatarAuditLabel, View.VISIBLE);
        presenter.applyGradientBackground(avatarAuditLabel);
        if (avatarView != null) {
            ImageLoader.getInstance().loadAvatar(this, str, avatarView);
        }
    }

    @Override
    public void finishPage() {
        // The presenter's page-finishing callback only swaps in the error view. It does not close
        // the activity.
        showErrorView();
    }

    @Override
    public void onLoginCancel() {
        hideLayoutLoading();
    }

    public final void initPresenterWithIntent() {
        presenter.initFromIntent(getIntent());
    }

    public final void bindClickListeners() {
        layoutAvatar.setOnClickListener(this);
        layoutNickname.setOnClickListener(this);
        layoutAutograph.setOnClickListener(this);
    }

    public final void findViews() {
        layoutAvatar = findViewById(R.id.rel_icon);
        layoutNickname = findViewById(R.id.rel_nick);
        layoutAutograph = findViewById(R.id.rel_introduce);

        avatarView = findViewById(R.id.user_icon);
        autographText = findViewById(R.id.tv_group_user_introduce);
        nicknameText = findViewById(R.id.tv_group_user_name);

        avatarAuditLabel = findViewById(R.id.txv_avatar_audit);
        autographAuditLabel = findViewById(R.id.txv_autograph_audit);
        nicknameAuditLabel = findViewById(R.id.txv_nickname_audit);

        autographLabel = findViewById(R.id.tv_introduce);

        nicknameLabel = findViewById(R.id.tv_icon);
    }

    public final void setupLabels() {
        // The labels are sized once against whatever text the layout holds, before any user data
        // has arrived.
        presenter.limitTextWidth(autographText, autographLabel, autographAuditLabel, presenter.getStringById(R.string.tx_audit_introduction));
        presenter.limitTextWidth(nicknameText, nicknameLabel, nicknameAuditLabel, presenter.getStringById(R.string.verifying));
    }

    public final void refreshData() {
        presenter.loadUserInfo();
    }

    @Nullable
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showVerifyPage() {
        if (picker == null) {
            // The picker is created lazily and then reused. The same instance must stay alive,
            // because onActivityResult forwards results to it.
            picker = new PhotoPicker(this, avatarPickCallback);
        }
        picker.showSourceDialog();
    }

    @Override
    public void navigateToMain() {
        String nickname = presenter.getNicknameText();
        Intent intent = new Intent(this, UpdateNickNameActivity.class);
        intent.putExtra("nickname", nickname);
        // The request code 163 is matched in onActivityResult.
        startActivityForResult(intent, 163);
    }

    @Override
    public void showProgress() {
        // The request code 164 is matched in onActivityResult.
        ActivityFixIntroduction.startActivity(this, presenter.getAutographText(), 164);
    }

    /**
     * onFailure and every failure path of onSuccess hide the loading indicator started in
     * uploadAvatar and show the server-busy toast.
     */
    public final RequestCallback<ZHResponse<String>> uploadCallback = new RequestCallback<ZHResponse<String>>() {

        @Override
        public void onFailure(@NonNull ResponseCallback<ZHResponse<String>> call, @Nullable ZHResponse<String> zhResponse, int code) {
            hideLoading();
            showToast(ResourceUtils.getString(R.string.tip_server_busy));
        }

        @Override
        public void onSuccess(@NonNull ResponseCallback<ZHResponse<String>> call, @Nullable ZHResponse<String> r, int code) {
            hideLoading();
            // A null body is treated as a failure even though the call itself succeeded.
            if (r == null) {
                showToast(ResourceUtils.getString(R.string.tip_server_busy));
                return;
            }
            // Only code 200 counts as success. Its result string is taken as the new image URL and
            // passed to the presenter, and then the user info is refreshed.
            if (r.getCode() == 200) {
                String imgUrl = r.getResult();
                // 更新头像
                showToast(ResourceUtils.getString(R.string.up_success));
                presenter.onAvatarChanged(imgUrl);
                QuanziNavigator.refreshUserInfo(ActivityPersonalInfo.this, 1, 300L);
            } else {
                // A server message is shown as it is. Without one, the method falls back to
                // onFailure with a null body, which shows the generic busy toast.
                if (r.getMessage() != null) {
                    showToast(r.getMessage());
                } else {
                    onFailure(call, null, code);
                }
            }
        }
    };

}
