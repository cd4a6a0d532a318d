/*
 * Shows a centred dialog that offers a gift for one book, with its badge, cover and name taken
 * from an ActBookCheckPermissionBean. On first show, onCreate inflates the layout, then finds the
 * views, wires the two buttons and fills the content, in that order; show() then sizes the window
 * and logs a view event. The receive button binds the gift through BookBindUtils, and on success
 * posts an IndexEvent for the first book ID. The give-up button only closes the dialog. When
 * source is 6, both buttons also advance LaunchRouter to its next task, except when claiming first
 * sends the user to login.
 */
package app.bookshelf;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.ActBookCheckPermissionBean;

import analytics.events.EventTracker;
import app.event.IndexEvent;
import app.gift.BindResultListener;
import app.gift.BookBindUtils;
import app.launch.LaunchRouter;
import app.login.LoginHelper;
import app.toast.ToastUtils;
import app.ui.base.CustomDialog;
import app.util4.ClickUtils;
import app.util4.ImageLoader;
import app.util5.NetworkUtils;
import account.AccountManager;
import org.greenrobot.eventbus.EventBus;

/**
 * 书架单本书礼包弹框, 调用{@link #showDialog(Activity, String, String, ActBookCheckPermissionBean)}来显示
 */
public class ShelfSingleGiftDialog extends CustomDialog implements View.OnClickListener {

    public String giftId;
    /**
     * Comma-separated book IDs. fillBookIds may replace them with the bean's single book ID, and
     * postBookEvent reads only the first entry.
     */
    public String bookIds;
    public ActBookCheckPermissionBean permissionBean;
    /**
     * When true, claimGift sends users without a valid account to login instead of claiming.
     * showDialog always passes false.
     */
    public boolean needLogin;
    /**
     * Compared with 4 and 6 to choose the tracking page names, the bind source and whether
     * LaunchRouter runs its next task. showDialog passes 6.
     */
    public int source; //来源

    public ImageView badgeIcon;
    public ImageView bookCover;
    public TextView bookName;
    public Button giveUpButton;
    public Button receiveButton;

    /**
     * 显示弹框
     *
     * @param context 上下文
     * @param giftId  礼包ID
     */
    public static void showDialog(Activity context, String giftId, String bookIds, ActBookCheckPermissionBean permissionBean) {
        // Entry point for the shelf case: no login check, with source 6, so closing the dialog
        // hands control back to LaunchRouter.
        ShelfSingleGiftDialog dialog =
                new ShelfSingleGiftDialog(context, giftId, bookIds, false, 6, permissionBean);
        dialog.show();
    }

    /**
     * Static wrapper that the bind success callback uses to post the book event for this dialog
     * instance.
     */
    public static void dispatchPendingEvent(ShelfSingleGiftDialog dialog) {
        dialog.postBookEvent();
    }

    public ShelfSingleGiftDialog(Activity context, String giftId, String bookIds,
                                 boolean needLogin, int source, ActBookCheckPermissionBean permissionBean) {
        super(context, R.style.dialog_style_0);
        this.giftId = giftId;
        this.bookIds = bookIds;
        this.permissionBean = permissionBean;
        this.needLogin = needLogin;
        this.source = source;
        // Touches outside the dialog do not close it, so the user leaves through one of the two
        // buttons.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        // Exceptions from the base dismiss are printed and dropped, so the click paths can call
        // dismiss without guarding it.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites bookIds only when the bean carries a book with an ID above 0. For example, book
     * ID 1024 gives "1024", while a missing book or an ID of 0 keeps the constructor value.
     */
    public final void fillBookIds() {
        if (this.permissionBean.getBookInfo() != null && this.permissionBean.getBookInfo().getBookId() > 0) {
            this.bookIds = this.permissionBean.getBookInfo().getBookId() + "";
        }
    }

    /**
     * Needs bindViews to have run first, because it writes into the badge, cover and name views.
     */
    public final void bindData() {
        fillBookIds();
        int resId;
        // exceedDay 3, 5 and 7 pick their matching badge image, and any other value falls back to
        // the 3-day image; for example, 5 gives shelf_single_gift_5 and 10 gives
        // shelf_single_gift_3.
        switch (this.permissionBean.getExceedDay()) {
            case 3:
                resId = R.mipmap.shelf_single_gift_3;
                break;
            case 5:
                resId = R.mipmap.shelf_single_gift_5;
                break;
            case 7:
                resId = R.mipmap.shelf_single_gift_7;
                break;
            default:
                resId = R.mipmap.shelf_single_gift_3;
                break;
        }
        ImageLoader.getInstance().loadResourceImage(getContext(), badgeIcon, resId);
        ImageLoader.getInstance().loadRoundedImage(getContext(), bookCover, this.permissionBean.getBookInfo().getPicUrl(), 2);
        bookName.setText(this.permissionBean.getBookInfo().getName());
    }

    public final void bindViews() {
        badgeIcon = findViewById(R.id.shelf_single_gift_badge);
        bookCover = findViewById(R.id.shelf_single_gift_cover);
        bookName = findViewById(R.id.shelf_single_gift_book_name);

        giveUpButton = findViewById(R.id.shelf_single_gift_give_up);
        receiveButton = findViewById(R.id.shelf_single_gift_receive);
    }

    public final void bindClickListeners() {
        giveUpButton.setOnClickListener(this);
        receiveButton.setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Source 4 reports clicks under "readBoxSingleGift", and every other source under
        // "singleGift".
        String bookBtnListPage = (this.source == 4) ? "readBoxSingleGift" : "singleGift";
        switch (v.getId()) {
            case R.id.shelf_single_gift_give_up:
                giveUp();
                // Tracking runs after the action, so it reports bookIds as fillBookIds left them.
                EventTracker.trackBookButtonClick(getContext(), "giveup",
                        bookBtnListPage, this.bookIds);
                break;
            case R.id.shelf_single_gift_receive:
                claimGift();
                EventTracker.trackBookButtonClick(getContext(), "receive",
                        bookBtnListPage, this.bookIds);
                break;
            default:
                break;
        }
        // Passes every click, including ids that no case handles, to the auto-track helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 放弃
     */
    public final void giveUp() {
        dismiss();
        // Only source 6 moves LaunchRouter on.
        if (this.source == 6) {
            LaunchRouter.getInstance().runNextTask();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before bindViews, and bindData depends on the views that bindViews
        // found.
        createLayout(R.layout.shelf_single_gift_dialog, 0);
        bindViews();
        bindClickListeners();
        bindData();
    }

    /**
     * 点击领取, 分情况处理
     */
    public final void claimGift() {
        // Returns before dismissing, so the dialog stays open and the user can tap receive again
        // after logging in.
        if (this.needLogin && !AccountManager.getInstance().hasValidAccount()) {
            LoginHelper.getInstance().loginDefault(getContext());
            return;
        }
        // Closing happens before the network check, so the dialog is gone on both the offline path
        // and the bind path.
        dismiss();
        // A true result ends the claim here; for source 6 the router still advances so the launch
        // sequence does not stall.
        if (NetworkUtils.showErrorIfOffline(getContext())) {
            if (this.source == 6) {
                LaunchRouter.getInstance().runNextTask();
            }
            return;
        }
        // Source 4 binds with 4, and every other source with 7; for example, source 6 gives 7.
        int bindSource = (4 == this.source) ? 4 : 7;

        // The bind completes asynchronously, so these callbacks run after the dialog is dismissed;
        // they keep a reference to it for its context and bookIds.
        BookBindUtils.bindDevice(this.giftId, this.bookIds, false, bindSource, new BindResultListener() {
            @Override
            public void onSuccess(int code, String msg) {
                ToastUtils.showLong(ClickUtils.getContext(ShelfSingleGiftDialog.this.getContext()), "礼包领取成功");
                AppContainer.getInstance().getListener().onGiftReceived();
                // Posts the IndexEvent only after the server confirms the bind.
                dispatchPendingEvent(ShelfSingleGiftDialog.this);
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure, only the message from the bind result is shown, and no event is
                // posted.
                ToastUtils.showLong(ClickUtils.getContext(ShelfSingleGiftDialog.this.getContext()), msg);
            }
        });

        // Runs right after the bind starts, without waiting for either callback.
        if (6 == this.source) {
            LaunchRouter.getInstance().runNextTask();
        }
    }

    public final void postBookEvent() {
        try {
            // A null bookIds posts nothing.
            if (this.bookIds == null) {
                return;
            }
            String[] bookArray = this.bookIds.split(",");
            // A string made only of commas, such as ",", splits into an empty array and posts
            // nothing.
            if (bookArray.length < 1) {
                return;
            }

            // Uses only the first ID; for example, "12,34" posts IndexEvent(12). A non-numeric
            // entry makes Integer.valueOf throw, and the catch below prints the exception and
            // skips it.
            EventBus.getDefault().post(new IndexEvent(Integer.valueOf(bookArray[0])));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            // super.show() runs onCreate on first display, so the window and views exist before
            // the lines below use them.
            super.show();
            Window window = getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is 66% of the screen, truncated; for example, a 1080 px wide screen gives 712
            // px.
            lp.width = (int) (app.util4.ScreenUtils.getScreenWidth(getContext()) * 0.66);
            window.setAttributes(lp);
            // Sources 6 and 4 log different view events, and any other source logs none here.
            if (this.source == 6) {
                EventTracker.trackBookEvent(getContext(), this.bookIds, "viewSingleGiftPage");
            } else if (this.source == 4) {
                EventTracker.trackBookEvent(getContext(), this.bookIds, "viewReadBoxSingleGiftPage");
            }
            // The success path records code 10; the catch block records code 1 with the exception
            // text.
            EventTracker.recordDialog("single_book", 10, "单本书弹框显示成功");
        } catch (Exception e) {
            EventTracker.recordDialog("single_book", 1,
                    "单本书弹框失败 ShelfSingleGiftDialog Exception" + e.toString());
            e.printStackTrace();
        }
    }
}
