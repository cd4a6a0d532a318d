/*
 * Lists the shelf books that have update alerts on and controls the master update-alert switch.
 * loadBooks builds the list from locally stored books marked for alerts, then asks the server
 * about the ids that ListUtils.difference finds between those and the saved alert id string,
 * appending any results. The master switch counts as on only when both the app setting and system
 * notifications are on; toggleUpdateAlert flips the setting and registers or unregisters the push
 * id, or sends the user toward notification settings. Removing a book goes through a confirm
 * dialog and then rebuilds everything by calling loadBooks again.
 */
package com.telsavo.reader.ui.user.setting;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.databinding.ActivityUpdateAlertBinding;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.author.JPushBookBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.cover.BookCoverActivity;

import app.reader.core.net.api.AccountApi;
import app.net.api.ApiCallback;
import app.common.reader.push.PushHelper;
import app.reader.switches.PushBookAdapter;
import com.telsavo.reader.account.UserManager;
import app.shelf.home.PushRemindHelper;
import com.telsavo.reader.utils.ActivityUtils;
import app.util4.AppSettings;
import com.telsavo.reader.utils.ConfirmDialogUtil;
import app.util4.ListUtils;
import app.util5.NetworkUtils;
import app.reader.core.util.stats.AnalyticsTracker;
import com.telsavo.reader.utils.toast.ToastUtil;
import com.telsavo.reader.view.dialog.DialogClickListener;
import app.shelf.dialog.PushRemindDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityUpdateAlert extends BaseActivity implements
        View.OnClickListener, PushBookAdapter.OnBookActionListener {

  public PushBookAdapter adapter;
  /**
   * Shared by loadBooks and the server callback, which appends to it after the local books are
   * added.
   */
  public List<JPushBookBean> bookList;

  public ActivityUpdateAlertBinding binding;

  @Override
  @SensorsDataInstrumented
  public void onClick(View view) {
    super.onClick(view);
    if (view.getId() == R.id.iv_back_left) {
      finish();
    } else if (view.getId() == R.id.update_switch) {
        // The switch has already flipped itself when clicked, so a rapid repeat or an offline
        // click flips it back and leaves the setting unchanged.
        if(ActivityUtils.isFastClick()){
            binding.updateSwitch.setChecked(!binding.updateSwitch.isChecked());
        } else{
            if (!NetworkUtils.isConnected(context)) {
                binding.updateSwitch.setChecked(!binding.updateSwitch.isChecked());
                showToast("请检查网络连接！");
            } else {
                toggleUpdateAlert();
            }
        }
    }
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = ActivityUpdateAlertBinding.inflate(getLayoutInflater());
      setContentLayoutWithView(binding.getRoot(), 9, false);
    setLeftButton("消息通知", R.drawable.img_back_dark, Color.WHITE);
    getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this, R.color.color_black_0d));
    loadBooks();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Same rule as the settings screen row, so both show the same state.
    boolean open = AppSettings.isUpdateAlertOn() && PushRemindHelper.INSTANCE.isNotificationEnabled();
    binding.updateSwitch.setChecked(open);

    if (open) {
      binding.closedTipLayout.setVisibility(View.GONE);
    } else {
      binding.closedTipLayout.setVisibility(View.VISIBLE);
    }
      AnalyticsTracker.trackEvent(TelsaVoApp.mApp,
          "settingUpdateList",null,null);
      // Only the on state is tracked here; the off state is tracked when the user turns it off in
      // toggleUpdateAlert.
      if(open){
          PushRemindHelper.INSTANCE.trackSettingUpdateClick("on",-1);
      }
  }

  public final void loadBooks() {
    // Each call, including the reload after a removal, builds a new adapter and re-binds the
    // switch listener.
    adapter = new PushBookAdapter(this);
    binding.bookListView.setAdapter(adapter);
    adapter.setOnBookActionListener(this);
    binding.updateSwitch.setOnClickListener(this);
    try {
      if (null == bookList) {
        bookList = new ArrayList<>();
      } else {
        bookList.clear();
      }
      // Only shelf books marked for alerts become rows; their ids are collected for the comparison
      // with the saved id string.
      List<Book> bookList2 = UserManager.getInstance().getBooks();
      List<String> bookIdTmpList = new ArrayList<>();
      for (int i = 0; i < bookList2.size(); i++) {
        Book book = bookList2.get(i);
          if (AppSettings.isUpdateAlertBook(book.getBookId())) {
            bookIdTmpList.add(String.valueOf(book.getBookId()));
            JPushBookBean b = new JPushBookBean(book.getBookId(), book.getName(), book.
                getCoverUrl(), book.getUserId(), book.getAuthor(), book.getLatestUpdateChapterName(),
                book.getNewChapterCreateTime(), book.getSerialStatus());
            bookList.add(b);
          }
      }
      // The saved ids are a comma-separated string; an empty string splits into a single empty
      // entry.
      String[] bookStrOld = (AppSettings.getUpdateAlertBookIds()).split(",");
      List<String> list = Arrays.asList(bookStrOld);
      List<String> newList = ListUtils.difference(bookIdTmpList, list);
      // When the ids match or no difference is found, no request is made and only local rows are
      // shown.
      if (ListUtils.isSame(bookIdTmpList, list) || newList.size() <= 0) {
        // 书架中提醒的书籍与缓存一致或无差异时，无需请求
      } else {
        StringBuilder bookIds = new StringBuilder();
        for (int i = 0; i < newList.size(); i++) {
          // Ids are joined with a trailing comma that the substring below removes; for example, 12
          // and 34 give "12,34," and then "12,34".
          bookIds.append(newList.get(i).trim()).append(",");
        }
        fetchUpdatedBooks(bookIds.substring(0, bookIds.length() - 1));
      }
      // Runs before any server reply as well; the callbacks call it again once data arrives or
      // fails.
      updateEmptyView();
      adapter.setBooks(bookList);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void fetchUpdatedBooks(String bookStr) {
      AccountApi.getUpdateBooks(bookStr,
          new ApiCallback<ZHResponse<List<JPushBookBean>>>() {
        @Override
        public void onError(Throwable e) {
          // On failure the local rows are re-applied only when the adapter already shows some.
          if (bookList != null && bookList.size() > 0) {
            if (adapter.getCount() > 0) {
              adapter.setBooks(bookList);
            }
          }
          updateEmptyView();
        }

        @Override
        public void onSuccess(ZHResponse<List<JPushBookBean>> data) {
          // Failed responses add nothing, but the empty view is still updated.
          if (isSuccess(data)) {
            bookList.addAll(data.getResult());
            adapter.setBooks(bookList);
          }
          updateEmptyView();
        }
      });
  }

  @Override
  public void onSwitchChanged(final JPushBookBean bean) {
    ConfirmDialogUtil.showTipDialog(this,
        "确定取消本书的更新提醒？", "取消", "确定", new DialogClickListener() {
          @Override
          public void onConfirm(Dialog d) {
            d.dismiss();
            // The id is removed from the stored alert set first, so the reload no longer includes
            // this book.
            AppSettings.removeUpdateAlertBook(bean.getBookId());
            loadBooks();
              PushRemindHelper.INSTANCE.trackSettingUpdateClick("delete",bean.getBookId());
          }

          @Override
          public void onCancel(Dialog d) {
            d.dismiss();
          }
        });
  }

  @Override
  public void onBookClicked(JPushBookBean bean) {
      BookCoverActivity.startActivity(this, bean.getBookId());
  }

  /** 列表为空时隐藏书籍列表区域 */
  public final void updateEmptyView() {
    binding.bookListLayout.setVisibility(bookList.isEmpty() ? View.GONE : View.VISIBLE);
  }

  private void openSettingsPage() {
      PushRemindHelper.INSTANCE.openAppNotifySettings(context);
  }

    public void toggleUpdateAlert() {
        String jPush = PushHelper.getRegistrationId(this.context.getApplicationContext());
        // With notifications allowed, the click flips the setting and the push registration to
        // match.
        if(PushRemindHelper.INSTANCE.isNotificationEnabled()) {
            if (AppSettings.isUpdateAlertOn()) {
                binding.updateSwitch.setChecked(false);
                PushRemindHelper.INSTANCE.trackSettingUpdateClick("off",-1);
                // The setting is stored before the unregister call, so it turns off even without a
                // registration id.
                AppSettings.setUpdateAlertOn(false);
                if (!TextUtils.isEmpty(jPush)) {
                    AccountApi.unregisterPush(jPush);
                }
                binding.closedTipLayout.setVisibility(View.VISIBLE);
            } else {
                binding.updateSwitch.setChecked(true);
                PushRemindHelper.INSTANCE.trackSettingUpdateClick("on",-1);
                ToastUtil.showMessage(this.context.getString(R.string.update_alert_opened_tips));
                if (!TextUtils.isEmpty(jPush)) {
                    AccountApi.registerPush(jPush);
                }
                binding.closedTipLayout.setVisibility(View.GONE);
                AppSettings.setUpdateAlertOn(true);
            }
        } else {
            // With notifications blocked, the switch stays off while the setting is stored as on,
            // so after permission is granted onResume shows it as on.
            binding.updateSwitch.setChecked(false);
            AppSettings.setUpdateAlertOn(true);
            // Either opens the system notification page at once or shows a guide dialog whose
            // button opens it.
            if (AppSettings.shouldOpenSettingsDirectly()){
                PushRemindHelper.INSTANCE.openAppNotifySettings(this.context);
            }else {

                PushRemindDialog guideDialog = new PushRemindDialog(context, null);
                guideDialog.setClickListener(this::openSettingsPage);
                guideDialog.show();
                PushRemindHelper.INSTANCE.trackPushRemindShow("1");
            }

        }

        // Redraws the book rows after the switch change.
        adapter.notifyDataSetChanged();
    }
}
