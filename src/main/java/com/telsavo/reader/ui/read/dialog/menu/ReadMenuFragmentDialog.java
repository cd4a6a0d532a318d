/*
 * A dialog fragment for the reader menu, showing the book's cover, name and author, an
 * auto-subscribe switch, an auto-buy switch, a recharge entry and a horizontal item list.
 * newInstance stores a ShareArgs in the arguments. initDialog reads the book and auto-buy limit
 * from it, and onBindViews builds a SharePresenter that drives the list through the ShareMenuView
 * callbacks. Those callbacks are forwarded to an optional ReadBoxPanel or ReadBaseController and
 * do nothing when these are null. Both switches require a logged-in user. Subscribe calls
 * AccountApi with responseCallback, while auto-buy runs AutoBuyTask off the main thread, which
 * saves the book and posts a chapter reload.
 */
package com.telsavo.reader.ui.read.dialog.menu;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.dialog.multiple.CommonMultipleDialogFragment;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.view.SwitchCompatState;

import org.greenrobot.eventbus.EventBus;

import app.constant.ApiUrls;
import app.reader.core.account.AppUser;
import com.telsavo.reader.db.BookDao;
import app.reader.core.event.ReloadChaptersEvent;
import app.reader.core.net.api.AccountApi;
import app.net.api.ApiCallback;
import app.common.reader.ui.account.verify.helper.VerifyManager;
import app.reader.page.ReadBaseController;
import java.util.List;
import app.ui.dialog.list.DialogListRow;
import app.reader.sharemenu.ShareArgs;
import app.reader.sharemenu.SharePresenter;
import app.reader.sharemenu.ShareMenuView;
import app.reader.panel.ReadBoxPanel;
import app.shelf.home.PushRemindHelper;
import app.ui.shape.ViewBackgrounds;
import com.telsavo.reader.utils.ActivityUtils;
import app.util4.AppSettings;
import app.util4.ZhAsyncTask;
import com.telsavo.reader.utils.ConfirmDialogUtil;
import app.util4.ImageLoader;
import app.reader.core.util.stats.AnalyticsTracker;
import com.telsavo.reader.utils.toast.ToastUtil;
import com.telsavo.reader.view.dialog.DialogClickListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Reader menu with book info, auto-subscribe, auto-buy and a recharge entry. It needs a
 * ShareArgs carrying a book, otherwise it dismisses itself.
 */
public class ReadMenuFragmentDialog extends CommonMultipleDialogFragment implements ShareMenuView {
    /**
     * Set through setPanel. When null, the share and reward actions do nothing.
     */
    public ReadBoxPanel dialogCallback;
    public Book book;
    /**
     * Both switches are assigned in initViews, so methods that touch them assume onBindViews has
     * run with a book.
     */
    public SwitchCompatState subscribeSwitch, autoBuyToggle;
    public SharePresenter menuController;
    /**
     * Set through setReadController. When null, purchase and report requests do nothing.
     */
    public ReadBaseController menuListener;
    /**
     * Taken from ShareArgs and passed to the subscribe and openAutoBuy calls. It stays 0 when no
     * bean was supplied.
     */
    public int autoBuyLimit;
    public ShareArgs menuBean;

    public static ReadMenuFragmentDialog newInstance(ShareArgs bean) {
        ReadMenuFragmentDialog fragment = new ReadMenuFragmentDialog();
        Bundle args = new Bundle();
        // The key must match the one initDialog reads.
        args.putSerializable("readMenuBean", bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Lays out the menu items in one horizontal row.
        return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public boolean isThemeEnabled() {
        return true;
    }

    @Override
    public void initDialog() {
        super.initDialog();

        Bundle arguments = getArguments();
        if (arguments == null) {
            // With no arguments, book stays null, so onBindViews dismisses.
            return;
        }
        menuBean = (ShareArgs) arguments.getSerializable("readMenuBean");

        if (menuBean != null) {
            book = menuBean.getBook();
            autoBuyLimit = menuBean.getAutoBuyLimit();
        }

        if (book != null) {
            // The update-notify exposure is recorded only when a book is present.
            PushRemindHelper.INSTANCE.trackUpdateNotifyShow(book.getBookId(), "readBoxPopup");
        }
    }

    @Override
    public void onBindViews(View view) {
        if (book == null) {
            dismiss();
            return;
        }

        // The presenter is created before the views are bound, and onResume refreshes it only once
        // it exists.
        menuController = new SharePresenter(this, menuBean, isThemeEnabled(), true);

        // 初始化书籍信息
        initBookInfo(view);

        // 初始化界面
        initViews(view);
    }

    @Override
    public void showPurchasePanel() {
        if (menuListener != null) {
            // A purchase request from the presenter is handed to the reader controller as
            // startDownload.
            menuListener.startDownload();
        }
    }

    @Override
    public void showDefaultPanel() {
        refreshView();
    }

    @Override
    public void showAutoBuyPanel() {
        // Runs the same flow as tapping the auto-buy switch, including the login check and
        // first-time prompt.
        onAutoBuyToggle();
    }

    @Override
    public void showItems(List<DialogListRow> items) {
        updateItems(items);
    }

    @Override
    public void refreshView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setSelection(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    public void setPanel(ReadBoxPanel dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    @Override
    public void showSharePanel() {
        if (dialogCallback != null) {
            // A share-panel request from the presenter calls toggleCommentHidden on the panel.
            dialogCallback.toggleCommentHidden();
        }
    }

    @Override
    public void applyTextTheme(View view, boolean highlight) {
        super.applyTextTheme(view, highlight);
        ((TextView) view.findViewById(R.id.tv_book_name)).setCompoundDrawables(null, null,
                null, null);
        TextView tvRecharge = (TextView) view.findViewById(R.id.textView_recharge);
        // When highlighted, the text uses fixed_normal and the border the same colour at alpha 20;
        // otherwise the text is font_c_2 and the border fixed_line.
        final int txtColor = ActivityUtils.getColor(highlight ? R.color.fixed_normal : R.color.font_c_2);
        tvRecharge.setTextColor(txtColor);

        final int borderColor = highlight ? ActivityUtils.getAlphaColor(R.color.fixed_normal,
                20) : ActivityUtils.getColor(R.color.fixed_line);

        // 绘制标签描边
        tvRecharge.post(() -> ViewBackgrounds.setPillStrokeBackground(tvRecharge, borderColor,
                ActivityUtils.dp2px(0.5f)));
    }

    @Override
    public void onReportClick() {
        if (menuListener != null) {
            menuListener.openReport();
        }
    }

    @Override
    public void onRewardClick() {
        if (dialogCallback != null) {
            dialogCallback.reward();
        }
    }

    public final void initBookInfo(View view) {
        // 书籍详情入口
        View bookInfoItem = view.findViewById(R.id.layout_menu_book_info);
        bookInfoItem.setVisibility(View.VISIBLE);
        ImageView ivCover = view.findViewById(R.id.iv_book_cover);
        TextView tvBookName = view.findViewById(R.id.tv_book_name);
        TextView tvAuthor = view.findViewById(R.id.tv_author);
        bookInfoItem.setOnClickListener(this::onDetailClick);
        ImageLoader.getInstance().loadRoundImage(getContext(),ivCover,book.getCoverUrl(),6);
        tvBookName.setText(book.getName());
        // Clears any compound drawables on the name, as applyTextTheme also does.
        tvBookName.setCompoundDrawables(null, null, null, null);
        tvAuthor.setText(book.getAuthor());
    }

    public final void initViews(View view) {
        view.findViewById(R.id.vv_book_info).setVisibility(View.VISIBLE);

        // 初始化订阅视图
        initSubscribeView(view);

        // 初始化自动购买视图
        initAutoBuyView(view);

        // 初始化充值
        initRechargeView(view);
    }

    public final void initSubscribeView(View view) {
        // 标题
        TextView subscribeTitle = view.findViewById(R.id.textView_subscribe_title);
        subscribeTitle.setText(getString(R.string.auto_subscribe_title));
        subscribeTitle.setTypeface(null, Typeface.BOLD);

        // 描述
        TextView subscribeDesc = view.findViewById(R.id.textView_subscribe_desc);
        subscribeDesc.setText(getString(R.string.auto_subscribe_desc));
        subscribeDesc.setVisibility(View.VISIBLE);

        subscribeSwitch = view.findViewById(R.id.switch_subscribe);
        // The switch always starts unchecked. responseCallback flips it only after the server
        // confirms.
        subscribeSwitch.setToggle(false);
        subscribeSwitch.setChecked(false);

        subscribeSwitch.setOnClickListener(this::onSubscribeClick);
    }


    public final void initAutoBuyView(View view) {
        // 标题
        TextView autoBuyTitle = view.findViewById(R.id.textView_auto_buy_title);
        autoBuyTitle.setText(getString(R.string.auto_buy_title));
        autoBuyTitle.setTypeface(null, Typeface.BOLD);

        // 描述
        TextView autoBuyDesc = view.findViewById(R.id.textView_auto_buy_desc);
        autoBuyDesc.setText(getString(R.string.auto_buy_desc));
        autoBuyDesc.setVisibility(View.VISIBLE);

        autoBuyToggle = view.findViewById(R.id.switch_autobuy);
        // The switch shows the book's stored auto-buy flag, and only counts as checked when the
        // user is logged in.
        refreshAutoBuyState();
        autoBuyToggle.setToggle(true);
        autoBuyToggle.setOnClickListener(this::onAutoBuyClick);
    }

    public final void initRechargeView(View view) {
        TextView tvRecharge = (TextView) view.findViewById(R.id.textView_recharge);
        tvRecharge.setVisibility(View.VISIBLE);
        tvRecharge.setText(R.string.charge_red_point);
        // Opens the recharge web page via onReadBoxClick.
        tvRecharge.setOnClickListener(this::onReadBoxClick);
    }

    public void refreshAutoBuyState() {
        // Also used to roll the switch back after a cancelled prompt, a failed request or a
        // not-logged-in tap, because the book's flag changes only on success.
        autoBuyToggle.setChecked(book.isAutoBuyChapter()
                && AppUser.getInstance().isLogin());
    }

    public void setSubscribeChecked(boolean checked) {
        subscribeSwitch.setChecked(checked);
    }

    public void setReadController(ReadBaseController menuListener) {
        this.menuListener = menuListener;
    }

    public boolean checkLoginAndBalance() {
        // Returns true when the user is not logged in, meaning the caller must stop. Before that
        // it shows a toast, resets the login state and starts the login flow. It returns false
        // when logged in.
        if (!AppUser.getInstance().isLogin()) {
            Toast.makeText(getContext(),
                    TelsaVoApp.mApp.getResources().getString(R.string.login_content1),
                    Toast.LENGTH_SHORT).show();
            AppUser.getInstance().resetLoginState();
            VerifyManager.getInstance().startLogin(getContext());
            return true;
        }
        return false;
    }

    @SensorsDataInstrumented
    private void onSubscribeClick(View v) {
        if (checkLoginAndBalance()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Requests the opposite of what the switch shows. The switch itself is not changed here.
        boolean checked = !subscribeSwitch.isChecked();
        requestSubscribe(checked);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onDetailClick(View v) {
        openBookDetail();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onAutoBuyClick(View v) {
        onAutoBuyToggle();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onReadBoxClick(View v) {
        // A fast repeat tap is ignored but still tracked.
        if (ActivityUtils.isFastDoubleClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        ActivityCommonWebView.startWithUrl(getActivity(), ApiUrls.RECHARGE_URL);
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void onAutoBuyToggle() {
        if (checkLoginAndBalance()) {
            // Restores the switch from the book, since it may have toggled visually on tap.
            refreshAutoBuyState();
            return;
        }

        // 首次开启提示
        if (AppSettings.shouldShowAutoBuyTip(book.getBookId()) && !book.isAutoBuyChapter()) {
            // The arguments are the explanation, the cancel label and the confirm label.
            ConfirmDialogUtil.showConfirmDialog(getActivity(), "余额充足情况下，阅读到付费章节将直接购买，无需重复确定，同时预购下一章", "再考虑一下", "确定开启", new DialogClickListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    new AutoBuyTask(ReadMenuFragmentDialog.this, book, autoBuyLimit)
                            .execute(!book.isAutoBuyChapter());
                }

                @Override
                public void onCancel(Dialog dialog) {
                    refreshAutoBuyState();
                    dialog.dismiss();
                }
            });
            // Marked as shown as soon as the prompt is displayed, whichever button the user then
            // picks.
            AppSettings.markBookTipShown(book.getBookId());
        } else {
            new AutoBuyTask(this, book, autoBuyLimit)
                    .execute(!book.isAutoBuyChapter());
        }
    }

    /**
     * 请求订阅
     */
    public final void requestSubscribe(boolean enabled) {
        // If starting the request throws, the exception is printed and the switch stays as it was.
        try {
            if (enabled) {
                AccountApi.subscribeBook(book.getBookId(),
                        autoBuyLimit, responseCallback);
            } else {
                AccountApi.unsubscribeBook(book.getBookId(),
                        responseCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final ApiCallback<ZHResponse<String>> responseCallback = new ApiCallback<ZHResponse<String>>() {
        @Override
        public void onResult(ZHResponse<String> data) {
            if (isSuccess(data)) {
                AppSettings.markBookTipShown(book.getBookId());
                if (subscribeSwitch != null) {
                    // Flips the switch relative to what it shows now, since it still shows the
                    // state from before the request. This also marks the book's tip as shown.
                    subscribeSwitch.setChecked(!subscribeSwitch.isChecked());
                }
            } else if (isFailed(data)) {
                if (!TextUtils.isEmpty(data.getMessage())) {
                    // A failed response shows its message only when one is present.
                    ToastUtil.show(ReadMenuFragmentDialog.this.context, data.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Throwable th) {
            // A transport failure shows a generic retry toast and leaves the switch unchanged.
            ToastUtil.showShort("设置失败 请稍后重试");
        }
    };


    public final void openBookDetail() {
        BookCoverActivity.startActivity(getActivity(), book.getBookId());
        // The book id is sent as a string with the "detail" click event, and the menu is then
        // dismissed.
        AnalyticsTracker.trackClick(getActivity(), "detail", book.getBookId() + "");
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until onBindViews has run with a book.
        if (menuController != null) {
            menuController.refresh();
        }
    }

    /**
     * Holds the dialog only weakly, so a running request does not keep a dismissed dialog in
     * memory. The Book is the same instance the dialog uses, so a change made here shows up in
     * refreshAutoBuyState.
     */
    public static class AutoBuyTask extends ZhAsyncTask<Boolean, Void, Boolean> {

        public final Reference<ReadMenuFragmentDialog> dialogRef;
        public final Book book;
        public final int limit;

        public AutoBuyTask(ReadMenuFragmentDialog dialog, Book book, int limit) {
            this.dialogRef = new WeakReference<>(dialog);
            this.book = book;
            this.limit = limit;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ReadMenuFragmentDialog dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
        }

        @Override
        public Boolean doInBackground(Boolean... params) {
            ReadMenuFragmentDialog dialog = dialogRef.get();
            if (dialog == null) {
                return false;
            }
            try {
                ZHResponse<String> resp;
                if (params[0]) {
                    resp = AccountApi.openAutoBuy(book.getBookId(),
                            limit);
                } else {
                    resp = AccountApi.closeAutoBuy(book.getBookId());
                }
                if (resp != null && resp.getCode() == 200) {
                    book.setIsAutoBuyChapter(params[0]);
                    BookDao.getInstance(dialog.getContext())
                            .updateBook(book);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public void onPostExecute(Boolean result) {
            ReadMenuFragmentDialog dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            // On success the switch is refreshed, an on or off toast is shown from the new flag,
            // and ReloadChaptersEvent is posted so listeners reload chapters. On failure a toast
            // is shown and the switch goes back to the unchanged flag.
            if (result) {
                dialog.refreshAutoBuyState();
                ToastUtil.show(dialog.getContext(),
                        book.isAutoBuyChapter() ? "自动购买已开启" : "自动购买已关闭");
                EventBus.getDefault().post(new ReloadChaptersEvent());
            } else {
                ToastUtil.showShort("设置失败 请稍后重试");
                dialog.refreshAutoBuyState();
            }
        }
    }

}
