/*
 * Builds a shareable image of a comment. initTitleBar inflates the binding. initData reads the
 * CommentBean from the intent, fills the text and chapter-quote views, posts ImageListLoader to
 * lay out the comment's images, and applies theme 0. Tapping one of four thumbnails calls
 * applyTheme with 0 to 3, which restyles the card and regenerates its QR code. Sharing and saving
 * both capture footerLayout as a bitmap, so the output is whatever theme was applied last.
 * commentBean is shared by the theme, image and share code; when the intent has none, initData
 * stops early and showShareDialog returns without doing anything.
 */
package com.telsavo.reader.ui.friendscircle.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.bytedance.sdk.openadsdk.adhost.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.databinding.ActivityMakeSharePhotoBinding;
import com.telsavo.reader.net.bean.CommentBean;
import com.telsavo.reader.net.bean.ImageText;
import com.telsavo.reader.ui.friendscircle.dialog.CommentBitmapShareDialogFragment;
import com.telsavo.reader.view.BaseTypefaceTextView;
import com.telsavo.reader.view.TypefaceTextView;

import app.util5.ImageUtils;
import app.util.callback.Worker2;
import app.constant.ApiUrls;
import app.net.api.ReaderApi;
import app.friends.adapter.BaseListAdapter;
import app.friends.adapter.ImageListAdapter;
import app.friends.adapter.ImageTextAdapter2;
import app.util4.DeepLinkBuilder;
import app.util4.DensityUtils;
import app.util4.ImageLoader;
import app.util4.PermissionUtils;
import app.util4.QrCodeUtils;
import app.util4.SafeHandler;
import app.util4.ScreenUtils;
import app.util4.StringUtils;
import app.util4.TimeFormatter;
import analytics.events.EventTracker;
import app.toast.ToastUtils;
import app.net.api.ApiClient;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener: onClick maps view ids to closing the screen, changing the theme,
 * sharing and saving.
 */
public class MakeSharePhotoActivity extends BaseCircleActivity implements View.OnClickListener {
  /**
   * Assigned only in initTitleBar; every other method that touches a view reads it.
   */
  public ActivityMakeSharePhotoBinding binding;
  /**
   * Set only when the content carries inline image tags, which is why applyTheme checks it for
   * null before restyling the interleaved list.
   */
  public ImageTextAdapter2 imageTextAdapter;
  public CommentBean commentBean;
  /**
   * Passed to the share dialog in showShareDialog; its methods read commentBean, which
   * showShareDialog has already checked for null.
   */
  public final CommentBitmapShareDialogFragment.ShareCallback shareListener = new CommentBitmapShareDialogFragment.ShareCallback() {
    @Override
    public void onResult(int  platform, int  resultCode) {
      // Only result codes 1001 and 1003 are tracked; 1001 maps to share type 0, 1003 to share type
      // 1, and any other code is ignored.
      if(resultCode == 1001 || resultCode == 1003){
        int shareType = resultCode == 1001 ? 0: 1;
        // An exception from the tracking call is printed and not rethrown, so the share result
        // handling carries on.
        try {
          EventTracker.trackShareResult(MakeSharePhotoActivity.this, 8, platform + "", commentBean.getId() + "", commentBean.getForumsId() + "", commentBean.getBookId() + "", shareType, -1, "");
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    @Override
    public void onCancelled() {
      // Reports event type 8 with the forum id and comment id, passing the last argument as empty.
      ReaderApi.reportBookEvent("8", commentBean.getForumsId() + "", commentBean.getId() + "", "");
    }

    @Override
    public void onClosed() {

    }
  };

  @Override
  public void initViews() {
    // Each of these views routes to onClick; hintText, dateText and nameText have no branch there,
    // so tapping them only records the click.
    binding.contentLayout.setOnClickListener(this);
    binding.hintText.setOnClickListener(this);
    binding.noteText.setOnClickListener(this);
    binding.secondImage.setOnClickListener(this);
    binding.thirdImage.setOnClickListener(this);
    binding.fourthImage.setOnClickListener(this);
    binding.fifthImage.setOnClickListener(this);
    binding.dateText.setOnClickListener(this);
    binding.nameText.setOnClickListener(this);
    binding.bottomLayout.setOnClickListener(this);
  }

  /**
   * 显示分享弹窗
   * */
  public final void showShareDialog(){
    if(commentBean == null) return;

    // Captures footerLayout as it is currently drawn, so the shared bitmap reflects the last theme
    // passed to applyTheme.
    Bitmap bitmap = ScreenUtils.captureView(binding.footerLayout);
    CommentBitmapShareDialogFragment shareDialogFragment = CommentBitmapShareDialogFragment.newInstance(bitmap, shareListener);
    shareDialogFragment.showDialog(getSupportFragmentManager());
  }

  /**
   * 添加图文
   * */
  public final void loadImagesAsync(){
    // The image layout is posted to the main thread rather than run inline; the posted loader
    // holds the activity only weakly.
    SafeHandler.postToMainThread(new ImageListLoader(this));
  }

  /**
   * Static and holding a weak reference, so a queued post does not keep the activity alive; if the
   * activity has been collected by the time it runs, it does nothing.
   */
  public static class ImageListLoader implements Runnable{
    public final Reference<MakeSharePhotoActivity> activityRef;

    public ImageListLoader(MakeSharePhotoActivity activity){
      activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
      MakeSharePhotoActivity activity = activityRef.get();
      if (activity == null) {
        return;
      }
        // Without image URLs the list is hidden. With them, the adapter is chosen by whether the
        // content contains inline image tags.
        if (activity.commentBean.getImageUrlList() != null && activity.commentBean.getImageUrlList().size() > 0) {
          activity.binding.photoList.setVisibility(View.VISIBLE);
          // Inline tags mean text and images alternate, so the standalone text view is hidden and
          // the adapter renders both.
          if (activity.commentBean.getContent().contains("[zh_image]")) {
            activity.binding.faceText.setVisibility(View.GONE);
            // Splits the content at the image tags, given the number of URLs available.
            String[] content = StringUtils.splitByImageTag(activity.commentBean.getContent(), activity.commentBean.getImageUrlList().size());
            List<ImageText> list = new ArrayList<>();
            for(String c:content){
              ImageText imageText = new ImageText();
              imageText.setContent(c.trim());
              // list.size() equals the index of the segment being built, so segment i gets URL i
              // when one exists. Example: 3 segments and 2 URLs give segments 0 and 1 an image
              // each, and segment 2 is text only.
              if(activity.commentBean.getImageUrlList() != null
                      && activity.commentBean.getImageUrlList().size() - 1 >= list.size()){
                imageText.setImageUrl(activity.commentBean.getImageUrlList().get(list.size()));
              }
              list.add(imageText);
            }
            activity.imageTextAdapter = new ImageTextAdapter2(activity, 2131493342);
            activity.imageTextAdapter.setImageMode(1);
            activity.imageTextAdapter.setAlwaysLoad();
            activity.imageTextAdapter.setListView(activity.binding.photoList);
            activity.binding.photoList.setAdapter(activity.imageTextAdapter);
            activity.imageTextAdapter.setItems(list);

          } else {
            // No inline tags: the images are shown as a plain list, and faceText keeps showing the
            // full text.
            BaseListAdapter<String> imageListAdapter = new ImageListAdapter(activity, 2131493415);
            activity.binding.photoList.setAdapter(imageListAdapter);
            imageListAdapter.setItems(activity.commentBean.getImageUrlList());
          }
        } else {
          activity.binding.photoList.setVisibility(View.GONE);
        }
    }
  }

  public final int getBackgroundColor(int themeStyle) {
    // Theme 3 uses a color resource and every other theme uses QrCodeUtils.colorLight; applyTheme
    // passes this as the QR code background.
    return themeStyle == 3 ? ContextCompat.getColor(context, 2131100203) : QrCodeUtils.colorLight;
  }
  public final Typeface getDefaultTypeface() {
    // Falls back to the normal system style when no custom typeface is set.
    if (BaseTypefaceTextView.hasCustomTypeface()) {
      return BaseTypefaceTextView.getCustomTypeface();
    }
    return Typeface.defaultFromStyle(Typeface.NORMAL);
  }
  /**
   * Applies the same color resource to the three footer and title text views.
   */
  public final void setTextColorAll(int colorId) {
    binding.shareText.setTextColor(ContextCompat.getColor(context, colorId));
    binding.footerTextSecond.setTextColor(ContextCompat.getColor(context, colorId));
    binding.titleText.setTextColor(ContextCompat.getColor(context, colorId));
  }
  public final void setAllTypeface(Typeface typeface) {
    binding.headerText.setTextTypeface(typeface);
    binding.actionText.setTextTypeface(typeface);
    binding.faceText.setTextTypeface(typeface);
    binding.shareText.setTextTypeface(typeface);
    binding.footerTextSecond.setTextTypeface(typeface);
    binding.titleText.setTextTypeface(typeface);
    binding.footerTextFirst.setTextTypeface(typeface);
  }
  /**
   * Takes a theme from 0 to 3. Shared properties are first reset to their defaults (normal
   * typeface, setSetLines false, bold subtitle), and the switch then overrides them, so moving
   * away from theme 1 or 3 does not keep that theme's styling. A value outside 0 to 3 gets only
   * the shared part.
   */
  public final void applyTheme(int theme) {
    //生成二维码
    String uri = DeepLinkBuilder.INSTANCE.buildCommentLink(commentBean.getForumsId() + "", commentBean.getId() + "");
    // The comment's deep link is URL-encoded into the trn query parameter, and the resulting URL
    // becomes the QR content, sized from 57 dp converted to pixels.
    String url = ApiUrls.mobileAppInfoUrl + "?trn=" + ApiClient.urlEncode(uri);
    Bitmap qrCode = QrCodeUtils.createQrBitmap(this, url, ScreenUtils.dpToPx(context, 57.0F), QrCodeUtils.colorDark, getBackgroundColor(theme));
    binding.sixthImage.setImageBitmap(qrCode);
    binding.sixthImage.setBackgroundColor(theme == 3 ?
            ContextCompat.getColor(context, 2131100203): ContextCompat.getColor(context, R.color.white));
    //加载图片
    ImageLoader.getInstance().loadResourceImage(context, binding.secondImage, theme == 0 ? 2131231305 : 2131231309);
    ImageLoader.getInstance().loadResourceImage(context, binding.thirdImage, theme == 1 ? 2131231306 : 2131231310);
    ImageLoader.getInstance().loadResourceImage(context, binding.fourthImage, theme == 2 ? 2131231307 : 2131231311);
    ImageLoader.getInstance().loadResourceImage(context, binding.fifthImage, theme == 3 ? 2131231308 : 2131231312);
    binding.subtitleText.setTextColor(theme == 3 ? ContextCompat.getColor(context, 2131100203) : ContextCompat.getColor(context, 2131099905));
    binding.faceText.setTextColor(theme == 3 ? ContextCompat.getColor(context, 2131100203) : ContextCompat.getColor(context, 2131100003));
    // The line spacing multiplier is 1.6 for theme 3 and 1.8 otherwise.
    binding.faceText.setLineSpacing(0, theme == 3 ?  1.6f :  1.8f);
    binding.footerTextFirst.setTextColor(theme == 3 ?  ContextCompat.getColor(context, 2131100729)
            : ContextCompat.getColor(context, 2131099968));
    setAllTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    binding.faceText.setSetLines(false);
    // Present only for content with inline image tags; the adapter styles its own text from the
    // theme and must be redrawn.
    if (imageTextAdapter != null) {
      imageTextAdapter.setTextStyle(theme);
      imageTextAdapter.notifyDataSetChanged();
    }
    binding.subtitleText.setTextTypeface(Typeface.DEFAULT_BOLD);
    binding.subtitleText.setText(commentBean.getTitle());

    switch (theme) {
      case 1:
        // Theme 1 is the only theme that turns setSetLines back on after the reset above.
        binding.faceText.setSetLines(true);
        binding.faceText.invalidate();
        binding.footerLayout.setBackgroundResource(2131233025);
        // Top padding is 44 dp for themes 0, 1 and 3, and 94 dp for theme 2.
        binding.topLayout.setPadding(0, DensityUtils.dpToPx(this.context, 44.0F), 0, 0);
        binding.firstImage.setImageResource(2131232602);
        binding.qrImage.setVisibility(View.VISIBLE);
        binding.headerText.setTextColor(ContextCompat.getColor(this.context, 2131100728));
        binding.actionText.setTextColor(ContextCompat.getColor(this.context, 2131100730));
        // Theme 1 shows qrImage at full width and 194 dp tall; theme 2 uses 199 dp with a corner
        // radius of 20.
        RelativeLayout.LayoutParams thirdParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        thirdParams.height = DensityUtils.dpToPxInt(this.context, 194);
        binding.qrImage.setLayoutParams(thirdParams);
        ImageLoader.getInstance().loadResourceImage(this.context, binding.qrImage, 2131231303);
        setTextColorAll(2131100728);
        break;
      case 2:
        binding.faceText.invalidate();
        binding.footerLayout.setBackgroundResource(2131233026);
        binding.topLayout.setPadding(0, DensityUtils.dpToPx(this.context, 94.0F), 0, 0);
        binding.firstImage.setImageResource(2131232603);
        binding.qrImage.setVisibility(View.VISIBLE);
        binding.headerText.setTextColor(ContextCompat.getColor(this.context, 2131099968));
        binding.actionText.setTextColor(ContextCompat.getColor(this.context, 2131100005));
        RelativeLayout.LayoutParams secondParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        secondParams.height = DensityUtils.dpToPxInt(this.context, 199);
        binding.qrImage.setLayoutParams(secondParams);
        ImageLoader.getInstance().loadResourceImageRounded(this.context, binding.qrImage, 2131231304, 20);
        setTextColorAll(2131100005);
        break;
      case 3:
        binding.faceText.invalidate();
        binding.footerLayout.setBackgroundResource(2131233027);
        binding.topLayout.setPadding(0, DensityUtils.dpToPx(this.context, 44.0F), 0, 0);
        binding.firstImage.setImageResource(2131232604);
        binding.headerText.setTextColor(ContextCompat.getColor(this.context, 2131100729));
        binding.actionText.setTextColor(ContextCompat.getColor(this.context, 2131100729));
        // Theme 3 hides qrImage and replaces the normal typefaces set above with the custom
        // typeface when one exists.
        binding.qrImage.setVisibility(View.GONE);
        setTextColorAll(2131100729);
        binding.subtitleText.setTextTypeface(getDefaultTypeface());
        setAllTypeface(getDefaultTypeface());
        break;
      case 0:
        binding.faceText.invalidate();
        binding.footerLayout.setBackgroundResource(2131233024);
        binding.topLayout.setPadding(0, DensityUtils.dpToPx(this.context, 44.0F), 0, 0);
        binding.firstImage.setImageResource(2131232601);
        binding.qrImage.setVisibility(View.GONE);
        binding.headerText.setTextColor(ContextCompat.getColor(this.context, 2131099968));
        binding.actionText.setTextColor(ContextCompat.getColor(this.context, 2131100005));
        setTextColorAll(2131100005);
        break;
    }
  }

  /**
   * Storage permission is checked only up to Android P; newer versions save without it. Up to P
   * the bitmap goes to the camera directory, and from Q on it goes to the gallery. It is recycled
   * after the attempt. When permission is missing, the request callback saves in abort and shows a
   * failure toast in reset, and the captured bitmap stays alive until one of them runs.
   */
  public final void saveImage(){
    Bitmap bit = ScreenUtils.captureView(binding.footerLayout);
    boolean isOldPermissonVersion = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P;
    if(!isOldPermissonVersion || PermissionUtils.checkPermissions(context, PermissionUtils.storagePermissions)){
      boolean saved;
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
        saved = ImageUtils.saveImageToCameraDir(context, bit, null);
      }else{
        saved = ImageUtils.saveImageToGallery(context, bit, null);
      }
      bit.recycle();
      if (saved) {
        ToastUtils.showShort(context, "保存成功");
      }
    }else{
      // This branch is reached only up to P, so saving to the camera directory here matches the
      // version split above.
      PermissionUtils.requestStoragePermission(this, new Worker2() {
        @Override
        public void reset() {
          ToastUtils.showShort(MakeSharePhotoActivity.this.context, "授权失败，保存失败");
        }

        @Override
        public void abort() {
          boolean saved = ImageUtils.saveImageToCameraDir(MakeSharePhotoActivity.this.context, bit, null);
          bit.recycle();
          if (saved) {
            MakeSharePhotoActivity.this.showToast2("保存成功");
          }
        }
      });
    }
    // Recorded on every call, before the permission request has any outcome.
    EventTracker.trackSharePlatformClick(context, "", String.valueOf(7), 2);
  }

  @SensorsDataInstrumented
  private void onCloseClick(View view) {
    finish();
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    int id = v.getId();
    // Tapping contentLayout or bottomLayout closes the screen.
    if(id == R.id.contentLayout || id == R.id.actionButton || id == R.id.closeButton || id == R.id.bottomLayout ) {
      finish();
    }else if (id== R.id.secondImage) {
      applyTheme(0);
    }else if (id==R.id.thirdImage) {
      applyTheme(1);
    }else if (id==R.id.fourthImage) {
      applyTheme(2);
    }else if (id==R.id.fifthImage) {
      applyTheme(3);
    }else if (id==R.id.shareButton) {
      showShareDialog();
    }else if (id==R.id.noteText) {
      saveImage();
    }
    // Runs for every click, including ids that match no branch.
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void initData() {
    // When the extra is missing, no view is filled and no theme is applied.
    commentBean = (CommentBean) getIntent().getSerializableExtra("commentBean");
    if (commentBean == null) {
      return;
    }
    if (!TextUtils.isEmpty(commentBean.getTitle())) {
      // The bold system style is applied only when no custom typeface is set.
      if (!BaseTypefaceTextView.hasCustomTypeface()) {
        applyBoldStyle(binding.subtitleText);
      }
      binding.subtitleText.setVisibility(View.VISIBLE);
    } else {
      binding.subtitleText.setVisibility(View.GONE);
    }

    // Removes any line limit so the whole comment text is shown.
    binding.faceText.setMaxLines(Integer.MAX_VALUE);
    binding.faceText.setTrendContent(commentBean.getContent(), commentBean.getMentionedNickNames(), commentBean.getmentionedUserIdList(), commentBean.getForumsTrends(), commentBean.getIncludeThreadDetailList());

    loadImagesAsync();

    // The chapter header appears only when there is a chapter name; the quote image and quote text
    // also need chapter content.
    if (!TextUtils.isEmpty(commentBean.getRefChapterName())) {
      binding.headerLayout.setVisibility(View.VISIBLE);
      binding.actionText.setText("// " + commentBean.getRefChapterName());
      if (!TextUtils.isEmpty(commentBean.getRefChapterContent())) {
        binding.firstImage.setVisibility(View.VISIBLE);
        binding.headerText.setVisibility(View.VISIBLE);
        binding.headerText.setText("       " + commentBean.getRefChapterContent());
      } else {
        binding.firstImage.setVisibility(View.GONE);
        binding.headerText.setVisibility(View.GONE);
      }
    } else {
      binding.headerLayout.setVisibility(View.GONE);
    }
    binding.footerTextSecond.setText(commentBean.getNickName());
    binding.titleText.setText(TimeFormatter.format(commentBean.getCreateTime()));
    // Starts on theme 0, which matches the first thumbnail.
    applyTheme(0);
    // Wires a view found by numeric id to onCloseClick.
    findViewById(2131297044).setOnClickListener(this::onCloseClick);

  }

  @Override
  public void initTitleBar() {
    // Creates the binding that every other method reads; its root is handed to the base layout.
    binding = ActivityMakeSharePhotoBinding.inflate(LayoutInflater.from(this));
    setContentLayoutWithView(binding.getRoot(), 9, false);
    setRightButton("生成分享图", 2131232135, "");
  }

  /**
   * Adds 8 extra pixels of line spacing with a multiplier of 1.0 and switches to the bold system
   * typeface.
   */
  public static void applyBoldStyle(TypefaceTextView textView) {
    textView.setLineSpacing(8.0f, 1.0f);
    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
  }

}
