/*
 * Renders a book excerpt as a shareable card in a bottom dialog and hands a bitmap of the card to
 * a share sheet. One radio group picks one of four card layouts (fontIndex), each behind its own
 * view stub, and another picks one of four colour themes (colorIndex). A layout change goes
 * through showPanel, which inflates the stub once, shows only that panel and rebinds the shared
 * view fields to it before calling applyTheme and updateContent. Because of that rebinding, theme
 * and content changes act on the visible card. The share button captures rootLayout and reports
 * the share result as an analytics event.
 */
package reader.charge.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.friendscircle.dialog.CommentBitmapShareDialogFragment;
import com.telsavo.reader.view.BaseTypefaceTextView;
import com.telsavo.reader.view.TypefaceTextView;

import account.AccountManager;
import app.constant.ApiUrls;
import app.ui.base.CustomDialog;
import app.reader.statusbar.StatusBarUtil;
import app.util4.ActivityNavigator;
import app.util4.AnimationBuilder;
import app.util4.AppPrefs;
import app.util4.DeepLinkBuilder;
import app.util4.ImageLoader;
import app.util4.QrCodeUtils;
import app.util4.ScreenUtils;
import app.util4.TimeFormatter;
import app.toast.ToastUtils;
import analytics.events.EventTracker;
import app.net.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书摘分享弹窗，生成引用样式的分享图片。
 */
public class QuoteShareDialog extends CustomDialog implements View.OnClickListener {

    /**
     * The constructor casts the context to this type, so callers must pass an Activity.
     */
    public final Activity activity;
    public final Book book;
    public final String bookName;
    public final String author;
    /**
     * Not final because updateContent may replace it once with a shortened copy.
     */
    public String excerpt;
    public final String source;
    public final String imageUrl;
    public final String footer;
    public final long maxLength;
    /**
     * Keeps the shortening and its toast to a single run across the repeated updateContent calls
     * that panel switches trigger.
     */
    public boolean truncated;

    public ViewGroup panelContainer;
    public ScrollView currentPanel;
    public LinearLayout contentLayout;
    public RadioGroup bgColorGroup;
    public RadioGroup fontGroup;
    /**
     * This field and those down to coverImage are reassigned by bindPanelViews on every panel
     * switch, so they point into the visible panel only.
     */
    public ConstraintLayout rootLayout;
    public AppCompatImageView shareImage;
    public AppCompatTextView quoteText;
    public AppCompatTextView bookNameText;
    public AppCompatTextView authorText;
    public AppCompatTextView sourceText;
    public ImageView iconOne;
    public ImageView iconTwo;
    public TextView colorBar;
    public TextView drawableBar;
    public AppCompatTextView dateText;
    public AppCompatTextView footerText;
    public AppCompatTextView headerText;
    public AppCompatTextView contentText;
    public ImageView coverImage;

    /**
     * The listeners uncheck the previously checked button themselves using these ids, so they must
     * be updated each time a new button is checked.
     */
    public int selectedFontId = R.id.font_sans;
    public int selectedColorId = R.id.color_white;
    /**
     * Both range from 0 to 3 and index the four-entry arrays in this class. A radio tag outside
     * that range throws ArrayIndexOutOfBoundsException.
     */
    public int colorIndex = 0;
    public int fontIndex = 0;

    // 各 fontIndex 对应面板的资源 ID
    public final int[] stubIds = {
            R.id.vs_default_quote, R.id.vs_cursive_quote,
            R.id.vs_minimal_quote, R.id.vs_newspaper_quote
    };
    /**
     * panelIds[i] is the root view that appears when stubIds[i] is inflated; these two arrays and
     * panelInflated must keep the same order.
     */
    public final int[] panelIds = {
            R.id.panel2, R.id.panel3, R.id.panel4, R.id.panel5
    };
    /**
     * A ViewStub can be inflated only once and leaves the hierarchy afterwards, so these flags
     * stop a second lookup of its id.
     */
    public final boolean[] panelInflated = {false, false, false, false};

    public QuoteShareDialog(@NonNull Context context, Book book,
            String excerpt, String source, String imageUrl,
            String footer, long maxLength) {
        super(context, R.style.common_dialog_display_style);
        this.activity = (Activity) context;
        this.book = book;
        // book must not be null; its name and author are read once here and never refreshed.
        this.bookName = book.getName();
        this.author = book.getAuthor();
        this.excerpt = excerpt;
        this.source = source;
        this.imageUrl = imageUrl;
        this.footer = footer;
        this.maxLength = maxLength;
    }

    /**
     * Wires the panel's two cancel views to onClick and points the shared fields at the panel's
     * views. colorBar exists only for layout 0 and drawableBar only for layout 2. Nulling both
     * first stops applyTheme from styling a bar left over from an earlier panel.
     */
    public final void bindPanelViews(ScrollView panel) {
        panel.findViewById(R.id.iv_do_cancel).setOnClickListener(this);
        panel.findViewById(R.id.iv_do_cancel1).setOnClickListener(this);

        rootLayout = panel.findViewById(R.id.rl_share_note);
        shareImage = panel.findViewById(R.id.share_img);
        quoteText = panel.findViewById(R.id.space_buy_dec);
        bookNameText = panel.findViewById(R.id.book_name);
        authorText = panel.findViewById(R.id.author_name);
        sourceText = panel.findViewById(R.id.tv_death);

        iconOne = panel.findViewById(R.id.iv_ref_one);
        iconTwo = panel.findViewById(R.id.iv_ref_two);
        colorBar = null;
        if (fontIndex == 0) {
            colorBar = panel.findViewById(R.id.tv_line_sign);
        }
        drawableBar = null;
        if (fontIndex == 2) {
            drawableBar = panel.findViewById(R.id.btn_cancel);
        }

        dateText = panel.findViewById(R.id.moren_data);
        footerText = panel.findViewById(R.id.bottom_logo_title);
        headerText = panel.findViewById(R.id.top_center_title);
        contentText = panel.findViewById(R.id.excerpt_content);
        coverImage = panel.findViewById(R.id.qr_code);

        // For a user without a valid account, layouts 2 and 3 hide the share image, footer and
        // date, while layouts 0 and 1 show them. With a valid account the layout's own visibility
        // is kept.
        if (!AccountManager.getInstance().hasValidAccount()) {
            if (fontIndex == 3 || fontIndex == 2) {
                shareImage.setVisibility(View.GONE);
                footerText.setVisibility(View.GONE);
                dateText.setVisibility(View.GONE);
            } else {
                shareImage.setVisibility(View.VISIBLE);
                footerText.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public final void updateContent() {
        // With maxLength 100 and a 150-character excerpt, the text becomes its first 100
        // characters plus "...", 103 in all, and the toast appears. The truncated flag skips this
        // on later calls.
        if (!TextUtils.isEmpty(this.excerpt)
                && this.excerpt.length() > maxLength && !truncated) {
            ToastUtils.showShort(getContext(),
                    getContext().getString(2131822112));
            this.excerpt = this.excerpt.substring(0, (int) maxLength) + "...";
            truncated = true;
        }
        this.contentText.setText(this.excerpt);

        // Layouts 2 and 3 show the bare book name, add a suffix to the author and a prefix to the
        // source, with layout 3 adding "// " as well. Layouts 0 and 1 wrap the name in 《》 and show
        // the source unchanged.
        if (fontIndex == 2 || fontIndex == 3) {
            this.authorText.setText(this.author + " 著");
            this.bookNameText.setText(this.bookName);
            this.sourceText.setText((fontIndex == 3 ? "// 摘自 " : "摘自 ") + this.source);
        } else {
            this.authorText.setText(" " + this.author);
            this.bookNameText.setText("《" + this.bookName + "》");
            this.sourceText.setText(this.source);
        }

        // The date comes from the current clock on every call, so it reflects when the card was
        // last rebuilt.
        String date = "摘录于" + TimeFormatter.formatChineseDate(System.currentTimeMillis());
        this.dateText.setText(date);

        // Layout 3 stops here, so its footer text and share image are never set by this method.
        if (fontIndex == 3) return;

        Activity activity = ActivityNavigator.findActivity(getContext());
        if (activity == null) return;

        // Users with a valid account get the supplied footer and the remote image in shareImage;
        // others get a fixed string resource and no image load.
        if (AccountManager.getInstance().hasValidAccount()) {
            this.footerText.setText(this.footer);
            ImageLoader.getInstance().loadPlaceholder(activity, this.imageUrl, this.shareImage);
        } else {
            this.footerText.setText(
                    getContext().getResources().getString(2131821207));
        }
    }

    /**
     * panelContainer and both radio groups must be set before showPanel(0), because showPanel
     * walks panelContainer's children and later switches go through the listeners. showPanel
     * already calls updateContent, and the truncated flag keeps the second call from shortening
     * the text twice.
     */
    public void initViews() {
        findViewById(R.id.navigate1).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        panelContainer = findViewById(R.id.vs_parent);
        panelContainer.setOnClickListener(this);
        fontGroup = findViewById(R.id.rg_fonter);
        bgColorGroup = findViewById(R.id.rg_backcolor);
        contentLayout = findViewById(R.id.book_background);
        bindRadioListeners(bgColorGroup, true);
        bindRadioListeners(fontGroup, false);
        showPanel(0);
        updateContent();
        // In night mode an extra overlay view is made visible.
        if (AppPrefs.isAppDayNightMode()) {
            findViewById(R.id.view10).setVisibility(View.VISIBLE);
        }
        StatusBarUtil.adjustLayoutForNavBar(activity, null, findViewById(2131300290));
    }

    /**
     * Handles a check by unchecking the old button, reading the new theme index from the button's
     * numeric tag, restyling and then recording the new id. The unchecking calls this listener
     * again with isChecked false, and that call only tracks the click.
     */
    public final CompoundButton.OnCheckedChangeListener bgColorListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        @SensorsDataInstrumented
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                RadioGroup group = bgColorGroup;
                ((RadioButton) group.findViewById(selectedColorId)).setChecked(false);
                colorIndex = Integer.parseInt(buttonView.getTag().toString());
                applyTheme();
                selectedColorId = buttonView.getId();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        }
    };

    /**
     * Same pattern as the colour listener, except that it switches the whole panel through
     * showPanel. A font change therefore also rebinds the fields and reapplies the theme and
     * content.
     */
    public final CompoundButton.OnCheckedChangeListener fontListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        @SensorsDataInstrumented
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                RadioGroup group = fontGroup;
                ((RadioButton) group.findViewById(selectedFontId)).setChecked(false);
                fontIndex = Integer.parseInt(buttonView.getTag().toString());
                showPanel(fontIndex);
                selectedFontId = buttonView.getId();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        }
    };

    /**
     * Recursion into nested layouts lets radio buttons at any depth under the group get the
     * listener. Children that are neither radio buttons nor groups are ignored.
     */
    public final void bindRadioListeners(ViewGroup parent, boolean isBgColor) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton btn = (RadioButton) child;
                btn.setOnCheckedChangeListener(isBgColor ? bgColorListener : fontListener);
            } else if (child instanceof ViewGroup) {
                bindRadioListeners((ViewGroup) child, isBgColor);
            }
        }
    }

    /**
     * Only views that are TypefaceTextView get a typeface. The style argument -1 keeps the bold
     * request unchanged. The author passes fontIndex and the header passes -2, which getTypeface
     * treats specially. The footer is also drawn fake-bold.
     */
    public final void applyTypefaces() {
        if (this.contentText instanceof TypefaceTextView) {
            ((TypefaceTextView) this.contentText).setTextTypeface(getTypeface(false, -1));
        }
        if (this.footerText instanceof TypefaceTextView) {
            ((TypefaceTextView) this.footerText).setTextTypeface(getTypeface(true, -1));
            this.footerText.getPaint().setFakeBoldText(true);
        }
        if (this.dateText instanceof TypefaceTextView) {
            ((TypefaceTextView) this.dateText).setTextTypeface(getTypeface(false, -1));
        }
        if (isQuoteTypeface()) {
            ((TypefaceTextView) this.quoteText).setTextTypeface(getTypeface(false, -1));
        }
        if (this.bookNameText instanceof TypefaceTextView) {
            ((TypefaceTextView) this.bookNameText).setTextTypeface(getTypeface(true, -1));
        }
        if (this.authorText instanceof TypefaceTextView) {
            ((TypefaceTextView) this.authorText).setTextTypeface(getTypeface(true, this.fontIndex));
        }
        if (this.sourceText instanceof TypefaceTextView) {
            ((TypefaceTextView) this.sourceText).setTextTypeface(getTypeface(false, -1));
        }
        if (this.headerText instanceof TypefaceTextView) {
            ((TypefaceTextView) this.headerText).setTextTypeface(getTypeface(true, -2));
        }
    }

    public final boolean isQuoteTypeface() {
        return (fontIndex == 0 || fontIndex == 1) && this.quoteText instanceof TypefaceTextView;
    }

    /**
     * Example: the author in layout 2 asks for bold with style 2, so isBold becomes false. The
     * header (style -2) with colour 0 in layout 1 is not bold, but in layout 3 it is. Any colour
     * other than 0 uses a system default typeface. With colour 0, an enabled custom typeface is
     * returned and the bold flag is ignored.
     */
    public final Typeface getTypeface(boolean bold, int style) {
        boolean isBold = bold;
        if (style != -1) {
            if (style != -2) {
                isBold = bold && (style == 0 || style == 1);
            } else {
                isBold = bold && (colorIndex != 0 || fontIndex == 3);
            }
        }
        if (colorIndex != 0) return Typeface.defaultFromStyle(isBold ? Typeface.BOLD : Typeface.NORMAL);
        if (BaseTypefaceTextView.isTypefaceEnabled()) return BaseTypefaceTextView.getCustomTypeface();
        return Typeface.defaultFromStyle(isBold ? Typeface.BOLD : Typeface.NORMAL);
    }

    public final void showPanel(int index) {
        int[] PANELS = panelIds;
        // Inflates on first use only; later calls just find the already inflated panel.
        if (!panelInflated[index]) {
            ((ViewStub) findViewById(stubIds[index])).inflate();
            panelInflated[index] = true;
        }
        // Every ScrollView child is hidden, which covers the other panels. Children of other types
        // keep their visibility.
        int childCount = panelContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = panelContainer.getChildAt(i);
            if (child instanceof ScrollView) child.setVisibility(View.GONE);
        }
        currentPanel = findViewById(PANELS[index]);
        currentPanel.setVisibility(View.VISIBLE);
        // Rebinding must come before applyTheme and updateContent. Otherwise they would style the
        // previous panel's views, or null fields on the first call.
        bindPanelViews(currentPanel);
        applyTheme();
        updateContent();
    }

    public final void applyTheme() {
        // The QR bitmap is rebuilt only when coverImage's tag differs from the current colour
        // index. A newly inflated panel has no tag, so it always gets one. Switching from colour 0
        // to 1 rebuilds it, while reapplying the same colour reuses the old bitmap.
        if (this.coverImage.getTag() == null
                || colorIndex != Integer.parseInt(this.coverImage.getTag().toString())) {
            int color = getCoverColor(colorIndex);
            String url = DeepLinkBuilder.INSTANCE.buildBookLink(this.book.getBookId() + "");
            // The code is 57 dp square, drawn with QrCodeUtils.colorDark over the cover colour. It
            // encodes the app info URL with the book's link URL-encoded into its trn parameter.
            Bitmap qrCode = QrCodeUtils.createQrBitmap(getContext(),
                    ApiUrls.mobileAppInfoUrl + "?trn=" + ApiClient.urlEncode(url),
                    ScreenUtils.dpToPx(getContext(), 57.0f),
                    QrCodeUtils.colorDark, color);
            this.coverImage.setBackgroundColor(color);
            this.coverImage.setImageBitmap(qrCode);
            this.coverImage.setTag(Integer.valueOf(colorIndex));
        }

        this.dateText.setTextColor(getTextColor(colorIndex));
        if (this.colorBar != null)
            this.colorBar.setBackgroundColor(getBackgroundColor(colorIndex));
        if (this.drawableBar != null)
            this.drawableBar.setBackgroundResource(getBackgroundDrawableRes());

        // Without a resolvable activity, the icons, remaining text colours, typefaces and root
        // background are left as they were.
        Activity activity = ActivityNavigator.findActivity(getContext());
        if (activity == null) return;

        // Colour 2 shows iconTwo and colour 1 shows iconOne, each loaded from a resource with
        // corner radius 10; colours 0 and 3 hide both.
        if (colorIndex == 2) {
            this.iconTwo.setVisibility(View.VISIBLE);
            this.iconOne.setVisibility(View.GONE);
            ImageLoader.getInstance().loadResourceRounded(activity,
                    this.iconTwo, 2131231375, 10);
        } else if (colorIndex == 1) {
            this.iconTwo.setVisibility(View.GONE);
            this.iconOne.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadResourceRounded(activity,
                    this.iconOne, 2131231376, 10);
        } else {
            this.iconTwo.setVisibility(View.GONE);
            this.iconOne.setVisibility(View.GONE);
        }
        this.footerText.setTextColor(getInvertedTextColor(colorIndex));
        this.contentText.setTextColor(getInvertedTextColor(colorIndex));
        // Body line spacing multiplier is 1.6 for colour 0 and 1.8 for the other themes.
        this.contentText.setLineSpacing(0.0f, colorIndex == 0 ? 1.6f : 1.8f);
        applyTypefaces();
        if (fontIndex == 0 || fontIndex == 1) {
            this.quoteText.setTextColor(getTextColor(colorIndex));
        }
        this.bookNameText.setTextColor(getTextColor(colorIndex));
        this.authorText.setTextColor(getTextColor(colorIndex));
        this.sourceText.setTextColor(getTextColor(colorIndex));
        this.headerText.setTextColor(getTextColor(colorIndex));
        this.rootLayout.setBackgroundResource(getRootBackgroundRes());
        // Layouts 2 and 3 overwrite the book-name colour just set above with the inverted colour.
        if (fontIndex == 2 || fontIndex == 3) {
            this.bookNameText.setTextColor(getInvertedTextColor(colorIndex));
        }
    }

    public final int getCoverColor(int i) {
        // Colour 0 uses a colour resource, except in layout 2; every other case uses
        // QrCodeUtils.colorLight.
        if (i == 0 && fontIndex != 2)
            return ContextCompat.getColor(getContext(), 2131100729);
        return QrCodeUtils.colorLight;
    }

    public final int getRootBackgroundRes() {
        // One background drawable per theme, indexed by colorIndex.
        return new int[]{
                2131231084,
                2131231085,
                2131231086,
                2131231087
        }[colorIndex];
    }

    public final int getBackgroundColor(int i) {
        return Color.parseColor(
                new String[]{"#978D76", "#F1E0E2", "#A7ADA7", "#D9DADC"}[i]);
    }

    public final int getBackgroundDrawableRes() {
        // Themes 0 and 2 share the same drawable.
        return new int[]{
                2131231088,
                2131231089,
                2131231088,
                2131231090
        }[colorIndex];
    }

    public final int getTextColor(int i) {
        // Accent colours for the labels, one per theme; getInvertedTextColor supplies the body and
        // footer colours in the same order.
        return Color.parseColor(
                new String[]{"#978D76", "#906A6F", "#7F857F", "#8D8E91"}[i]);
    }

    public final int getInvertedTextColor(int i) {
        return Color.parseColor(
                new String[]{"#F4E1B9", "#543F42", "#313831", "#2D3035"}[i]);
    }

    /**
     * 对内容区播放向下平移的动画，动画结束后将内容区设为可见。
     */
    public void animateIn() {
        AnimationBuilder builder = new AnimationBuilder(new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f));
        // Visibility is set only from the end listener, so the content is shown only once the 300
        // ms slide completes. The slide runs from the content's own position down by its full
        // height.
        builder.setAnimationEndListener(this::showContent);
        builder.setDuration(300L);
        builder.start(contentLayout);
    }

    private void showContent(Animation animation) {
        contentLayout.setVisibility(View.VISIBLE);
    }

    public final void scheduleShowContent() {
        // The reset task runs on the main looper 1500 ms after show, whatever thread posts it.
        new Handler(Looper.getMainLooper())
                .postDelayed(new CustomDialog.WindowAnimationResetTask(this), 1500L);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    @SensorsDataInstrumented
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                // The capture covers rootLayout of the visible panel, so the shared image matches
                // the chosen layout and theme. Without an activity the click is tracked, the
                // bitmap is dropped and nothing is shown. The cast below requires the host to be
                // an AppCompatActivity.
                Bitmap shareBitmap = ScreenUtils.captureView(rootLayout);
                Activity act = ActivityNavigator.findActivity(getContext());
                if (act == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                CommentBitmapShareDialogFragment.newInstanceWithFlags(
                        shareBitmap,
                        new CommentBitmapShareDialogFragment.ShareCallback() {
                            @Override
                            public void onResult(int platform, int errorType) {
                                // Only error types 1001 and 1003 produce an event, with 1001 sent
                                // as share_result "0" and 1003 as "1"; any other type is ignored.
                                if (errorType == 1001
                                        || errorType == 1003) {
                                    try {
                                        JSONObject json = new JSONObject();
                                        json.put("share_obj_type", 6);
                                        json.put("share_platform", platform + "");
                                        json.put("book_id", book.getBookId());
                                        json.put("share_result",
                                                errorType == 1001 ? "0" : "1");
                                        EventTracker.trackShareEvent(getContext(), json);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onClosed() {
                                // Closing the share sheet replays the slide on the content area,
                                // while cancelling it dismisses this whole dialog.
                                QuoteShareDialog.this.animateIn();
                            }

                            @Override
                            public void onCancelled() {
                                QuoteShareDialog.this.dismiss();
                            }
                        }, true, true)
                        .showDialog(((AppCompatActivity) act).getSupportFragmentManager());
                EventTracker.trackBookPageClick(getContext(),
                        "readBoxParagraphCommentFloat",
                        "shareButtonClick",
                        book.getBookId() + "");
                break;
            case R.id.iv_do_cancel:
            case R.id.iv_do_cancel1:
            case R.id.vs_parent:
            case R.id.close_share:
            case R.id.navigate1:
                dismiss();
                break;
            default:
                break;
        }
        // Every click path that reaches here is tracked once; the early return above tracks on its
        // own.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createLayout(2131493111, 0);
        initViews();
    }

    @Override
    public void show() {
        try {
            super.show();
            Window window = getWindow();
            // With no window the method returns before the delayed task is scheduled.
            if (window == null) return;
            window.setGravity(Gravity.BOTTOM);
            if (TelsaVoApp.isHasNavigationBar) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            window.setWindowAnimations(R.style.style_batch_download_dialog_anim);
            WindowManager.LayoutParams params = window.getAttributes();
            // Full screen width with zero decor padding, anchored to the bottom.
            params.width = ScreenUtils.getScreenWidth(getContext());
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(params);
            scheduleShowContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
