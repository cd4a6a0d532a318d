/*
 * Bottom-sheet share dialog for a book, built on BaseShareDialogFragment, which drives the share
 * flow through these overrides. newInstance stores the book, an optional server share response, a
 * night-mode flag and a share type in the arguments; readArguments restores them before
 * onSetupViews fills the card with the user, book title, author, cover and a QR code. The title
 * and description come from the share response when it has them and otherwise from the book.
 * Platform clicks and results are sent to analytics, and a successful share sets up an image share
 * of the rendered card.
 */
package com.telsavo.reader.ui.cover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.ShareInitResponse;
import com.telsavo.reader.ui.base.dialog.multiple.BaseShareDialogFragment;
import com.telsavo.reader.ui.friendscircle.activity.MakeSharePhotoActivity;
import com.telsavo.reader.ui.setting.CircleImageView;
import com.telsavo.reader.view.BaseTypefaceTextView;
import com.telsavo.reader.view.TypefaceTextView;

import app.net.api.ApiClient;

import analytics.events.EventTracker;
import app.net.api.ReaderApi;
import app.image.BitmapTarget;
import app.gift.ExchangeResultListener;
import app.gift.GiftShelfHelper;
import account.AccountManager;
import app.util4.BitmapUtils;
import app.util4.ColorDrawableUtils;
import app.util4.DeepLinkBuilder;
import app.util4.DisplayUtils;
import app.util4.ImageLoader;
import app.util4.QrCodeUtils;
import app.util4.ResourceUtils;
import app.constant.ApiUrls;
import app.share.ShareAction;
import app.share.ShareManager.ImageShareAction;
import app.share.ShareManager.LinkShareAction;
import app.share.listener.ShareActionListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class BookShareDialogFragment extends BaseShareDialogFragment {

    public Book book;

    public ShareInitResponse shareResponse;
    public boolean allowNightMode;
    /**
     * Set in readArguments; it alone decides isShareEnabled, so sharing is enabled only when a
     * share response was passed in.
     */
    public boolean hasShareResponse;
    /** 分享类型 */
    public int shareObjType;

    public static BookShareDialogFragment newInstance(Book book, ShareInitResponse shareResponse,
                                                      boolean allowNightMode, int shareObjType, boolean needLogin) {
        BookShareDialogFragment shareDialog = new BookShareDialogFragment();

        Bundle args = new Bundle();
        args.putSerializable("book_bean", book);
        args.putSerializable("share_response", shareResponse);
        args.putBoolean("isAllowNightMode", allowNightMode);
        args.putInt("shareObjType", shareObjType);
        shareDialog.setArguments(args);
        // needLogin is set on the instance and not put in the bundle, so readArguments does not
        // restore it.
        shareDialog.needLogin = needLogin;
        return shareDialog;
    }

    @Override
    public void readArguments() {
        super.readArguments();
        Bundle bundle = getArguments();
        // Without arguments, book stays null, and the later book lookups in bindShareView would
        // throw.
        if (bundle == null) {
            return;
        }

        book = (Book) bundle.getSerializable("book_bean");
        shareResponse = (ShareInitResponse) bundle.getSerializable("share_response");
        this.hasShareResponse = this.shareResponse != null;
        this.allowNightMode = bundle.getBoolean("isAllowNightMode");
        this.shareObjType = bundle.getInt("shareObjType");
    }

    @Override
    public void onSetupViews(View view) {
        super.onSetupViews(view);
        bindShareView(view);
    }

    /**
     * 绑定分享按钮组件
     * */
    public final void bindShareView(View v) {
        // The nickname and avatar are shown only for a valid account; otherwise they keep the
        // visibility set in the layout.
        if (AccountManager.getInstance().hasValidAccount()) {
            TextView nickNameText = v.findViewById(R.id.tv_nickname);
            nickNameText.setVisibility(View.VISIBLE);
            nickNameText.setText(AccountManager.getInstance().getAccount().getNickName());
            CircleImageView avatarImg = v.findViewById(R.id.img_avatar);
            avatarImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadPlaceholder(getActivity(), AccountManager.getInstance().getAccount().getAvatarUrl(), avatarImg);
        }
        TypefaceTextView bookName = v.findViewById(R.id.tv_book_name);
        // The bold style is applied to the title only when the custom typeface is not in use.
        if (!BaseTypefaceTextView.isFontApplied())
            MakeSharePhotoActivity.applyBoldStyle(bookName);
        bookName.setText(book.getName());
        TextView bookAuthor = v.findViewById(R.id.tv_book_author);
        bookAuthor.setText(book.getAuthor());

        v.findViewById(R.id.btn_top_dismiss).setOnClickListener(this::onDismissClick2);
        ImageLoader.getInstance().loadRoundedImage(getActivity(), v.findViewById(R.id.img_book_cover),book.getCoverUrl(),12);
        // The cover is loaded twice: once rounded into the cover image, and once as a bitmap whose
        // dominant colour tints the top container.
        ImageLoader.getInstance().loadBitmap(getActivity(), book.getCoverUrl(), new CoverBitmapTarget(getActivity(), v));
        v.findViewById(R.id.txt_cancel).setOnClickListener(this::onCancelClick);
        String bookLink = DeepLinkBuilder.INSTANCE.buildBookLink("" + book.getBookId());
        // The QR code encodes the app info URL with a trn parameter holding the URL-encoded book
        // deep link, drawn at 60dp.
        String urlCode = ApiUrls.mobileAppInfoUrl + "?trn=" + ApiClient.urlEncode(bookLink);
        Bitmap barcode = QrCodeUtils.createQrBitmap(getActivity(), urlCode, ResourceUtils.dp2px(getActivity(), 60.0F),
                QrCodeUtils.colorDark, QrCodeUtils.colorLight);
        ImageView ivQrcode = v.findViewById(R.id.image_code);
        ivQrcode.setImageBitmap(barcode);
    }

    @SensorsDataInstrumented
    private void onDismissClick2(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCancelClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onShareStart() {
        // Sends a book event for this book's id when sharing starts.
        ReaderApi.reportBookEvent("9", null, null, String.valueOf(book.getBookId()));
    }

    @Override
    public void onShareAction(int platformType) {
        String analyticsPlatform = String.valueOf(platformType);

        if (platformType == 9) {
            analyticsPlatform = "9";
        }
        // track share click
        EventTracker.trackSharePlatformClick(getActivity(), String.valueOf(book.getBookId()), analyticsPlatform, shareObjType);
    }

    @Override
    public void onShareResult(int platformType, int errorCode) {
        // track share event
        if (errorCode == 1001 || errorCode == 1003) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("share_obj_type", "7");
                jsonObject.put("share_platform", "" + platformType);
                jsonObject.put("book_id", book.getBookId());
                jsonObject.put("share_result",
                        errorCode == 1001 ? "0" : "1");
                EventTracker.trackShareEvent(getActivity(), jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isNightMode() {
        return allowNightMode;
    }

    @Override
    public boolean isShareEnabled() {
        return hasShareResponse;
    }

    @Override
    public String getShareTitle() {
        // The server title is used when present; otherwise a book named Dune by Herbert gives
        // "《Dune》 (作者：Herbert)".
        return shareResponse != null && !TextUtils.isEmpty(shareResponse.getShareTitle())
                ? shareResponse.getShareTitle() : "《" + book.getName() + "》 (作者：" + book.getAuthor() + ")";
    }

    @Override
    public String getShareDesc() {
        // Every #bookName# in the server text becomes the book name, so "Read #bookName# now"
        // gives "Read Dune now"; with no server text, the book description is used.
        return shareResponse != null && !TextUtils.isEmpty(shareResponse.getShareText())
                ? shareResponse.getShareText().replace("#bookName#", book.getName()) : book.getDescription();
    }

    @Override
    public String getShareUrl() {
        return book.getCoverUrl();
    }

    @Override
    public String getShareImage() {
        return ApiUrls.bookPreviewUrl + book.getBookId();
    }

    @Override
    public ShareAction createShareHandler(FragmentActivity activity, String sharePlatform, String title, String desc, String shareUrl, String imageUrl, ShareActionListener listener) {
        // Every platform gets a link share built from the title, description, URL and image
        // supplied by the getters above.
        return new LinkShareAction(activity, sharePlatform, title, desc, shareUrl, imageUrl, listener);
    }

    @Override
    public void onShareSuccess() {
        // After a successful link share, the handler is replaced with an image share of the
        // rendered card.
        shareImageToWeChat();
    }

    @Override
    public void launchLogin(ExchangeResultListener task) {
        // The gift-opening flow receives the "book" type, this book's id and the task to run with
        // its result.
        GiftShelfHelper.openGiftWithListener("book", String.valueOf(book.getBookId()), task);
    }

    public static class CoverBitmapTarget extends BitmapTarget<Bitmap> {

        /**
         * The context is held weakly so a pending image load does not keep the activity alive;
         * rootView is held strongly.
         */
        public final Reference<Context> contextRef;
        public final View rootView;

        public CoverBitmapTarget(Context context, View rootView) {
            this.contextRef = new WeakReference<>(context);
            this.rootView = rootView;
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            applyPaletteBackground(resource);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
        }

        public final void applyPaletteBackground(Bitmap resource) {
            // If the context has been collected by the time the bitmap arrives, no background is
            // applied.
            final Context context = contextRef.get();
            if (context == null) {
                return;
            }
            if (BitmapUtils.isValidBitmap(resource)) {
                LinearLayout container = rootView.findViewById(R.id.ll_top_container);
                // The callback builds a gradient from the dominant colour with 12dp rounded
                // corners, sets it on the top container, and then recycles the second bitmap if it
                // is still valid.
                BitmapUtils.getDominantColor(resource, (color, palette) -> {
                    GradientDrawable drawable = ColorDrawableUtils.createGradientDrawable(color);
                    drawable.setCornerRadius(DisplayUtils.scaleIntToPx(context, 12));
                    container.setBackgroundDrawable(drawable);
                    if (BitmapUtils.isValidBitmap(palette)) {
                        palette.recycle();
                    }
                });
            }
        }
    }

    public final void shareImageToWeChat() {
        // getView() must be non-null, so this is only valid while the dialog's view exists.
        LinearLayout contentLayout = getView().findViewById(R.id.layout_content);
        // The card layout is rendered into a bitmap, and that bitmap becomes the image for the new
        // share handler.
        Bitmap contentBitmap = ResourceUtils.createBitmapFromView(contentLayout);

        shareHandler = new ImageShareAction(getActivity(), "YOUR_WECHAT_APP_ID",
                contentBitmap, shareListener);
    }
}
