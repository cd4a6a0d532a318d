/*
 * Shows the order summary for chapters chosen on another screen and lets the user confirm the
 * order or go recharge. onCreate reads the book and the chapter list from the intent, binds views,
 * then starts LoadConfirmTask. vipChapterCount, totalCost, balance and autoOrder are package
 * visible, and showOrderSummary only reads them, so they must be filled before it runs. The status
 * passed to showOrderSummary picks between the purchase summary and a low-balance message, and the
 * OK button listener is given that same status.
 */
package com.telsavo.reader.ui.buy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.db.BookDatabase;
import com.telsavo.reader.model.RunTimeAccount;
import com.telsavo.reader.net.bean.ChapterBean;
import com.telsavo.reader.net.response.Downloader;
import com.telsavo.reader.util.PageStatistics;
import com.telsavo.reader.view.ViewSwitchButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 章节购买确认页面
 */
public class ActivityBuyChapterConfirm extends Activity {
    public List<ChapterBean> selectedChapters;
    int bookId;
    private String bookName;
    private double chapterPrice;
    LinearLayout loadingLayout;
    RelativeLayout confirmLayout;
    TextView loadingText;
    ViewSwitchButton autoOrderSwitch;
    int vipChapterCount;
    int totalCost;
    int balance;
    Downloader downloader;
    Context appContext;
    boolean autoOrder;

    private RelativeLayout autoOrderLayout;
    private TextView msgView;
    private TextView bookNameView;
    private Button okButton;
    private Button backButton;
    public List<ChapterBean> chaptersToBuy = new ArrayList<ChapterBean>();
    
    // 标识当前待购买章节是否为单个章节。 true是单个章节
    private boolean singleChapter = false;

    /**
     * Packs the book, the chapter list, the price and the single-chapter flag; the key names,
     * including chaptePrice, must match the ones readIntentExtras reads.
     */
    public static Intent createIntent(Context context, int bookId,
            String bookName, List<ChapterBean> chapters,
            double chapterPrice, boolean isSingle) {
        Intent i = new Intent(context, ActivityBuyChapterConfirm.class);
        i.putExtra("bookId", bookId);
        i.putExtra("bookName", bookName);
        // The list passed in must itself be Serializable, as ArrayList is, or this cast throws.
        i.putExtra("chapterList",  (Serializable)chapters);
        i.putExtra("chaptePrice", chapterPrice);
        i.putExtra("isSingle", isSingle);
        return i;
    }

    private void readIntentExtras() {
        downloader = new Downloader(this);
        bookId = getIntent().getIntExtra("bookId", 0);
        bookName = getIntent().getStringExtra("bookName");
        // Unchecked cast back from the serialized extra; it is null if no list was sent.
        selectedChapters = (List<ChapterBean>) getIntent()
                .getSerializableExtra("chapterList");
        chapterPrice = getIntent().getDoubleExtra("chaptePrice", 0.0D);
        // Defaults to multi-chapter when the flag is absent.
        singleChapter = getIntent().getBooleanExtra("isSingle", false);
    }

    /**
     * Status 0 shows the loaded count, cost and balance with an OK label. Any other status shows
     * the selected count, the passed-in price and the live account balance, followed by a
     * low-balance line and a recharge label.
     */
    final void showOrderSummary(int status) {
        loadingLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.VISIBLE);
        StringBuilder sb = new StringBuilder();
        sb.append("《").append(bookName).append("》");
        bookNameView.setText(sb.toString());
        autoOrderSwitch.setChecked(autoOrder);
        sb.setLength(0);
        if (status == 0) {
            // Auto ordering is offered only for multi-chapter orders.
            if (ActivityBuyChapterConfirm.this.singleChapter) {
                autoOrderLayout.setVisibility(View.GONE);
            }
            // Only the first vipChapterCount selected chapters are queued for purchase, so
            // vipChapterCount must not exceed the selection size. Example: five selected chapters
            // and a count of three queue the first three.
            chaptersToBuy.addAll(selectedChapters.subList(0, vipChapterCount));
            sb.append("将订阅<font color='#af1e18'>" + vipChapterCount + "</font>个VIP章节<br>")
                    .append("共需<font color='#af1e18'>" + totalCost + "</font>纵横币<br>")
                    .append("账户余额为<font color='#af1e18'>" + balance + "</font>纵横币");
            // Html.fromHtml turns the font and br tags into coloured, multi-line text.
            msgView.setText(Html.fromHtml(sb.toString()));
            okButton.setText("确定");
        } else {
            // The auto-order row is hidden in every low-balance case, whatever the single-chapter
            // flag says.
            autoOrderLayout.setVisibility(View.GONE);
            sb.append("将订阅<font color='#af1e18'>")
                    .append(selectedChapters.size()).append("</font>个VIP章节<br>")
                    .append("共需<font color='#af1e18'>").append(chapterPrice)
                    .append("</font>纵横币<br>")
                    .append("账户余额为<font color='#af1e18'>")
                    .append(RunTimeAccount.getInstance(getApplicationContext())
                            .getAccount().getBalance()).append("</font>纵横币");
            sb.append("<br>").append("<font color='#af1e18'>帐号余额不足，请充值</font>");
            msgView.setText(Html.fromHtml(sb.toString()));
            okButton.setText("去充值");
        }
        okButton.setOnClickListener(new ConfirmOrderClickListener(this, status));
        backButton.setOnClickListener(new ConfirmCancelClickListener(this));
    }

    private void bindViews() {
        autoOrderLayout = (RelativeLayout) findViewById(R.id.chapter_buy_confirm_auto_order);
        autoOrderSwitch = (ViewSwitchButton) findViewById(R.id.auto_order_switch);
        msgView = (TextView) findViewById(R.id.chapter_buy_confirm_msg);
        bookNameView = (TextView) findViewById(R.id.chapter_buy_confirm_bookname);
        okButton = (Button) findViewById(R.id.chapter_buy_confirm_btn_ok);
        backButton = (Button) findViewById(R.id.chapter_buy_confirm_btn_back);
        confirmLayout = (RelativeLayout) findViewById(R.id.chapter_buy_confirm_layout);
        loadingLayout = (LinearLayout) findViewById(R.id.chapter_buy_loading_layout);
        loadingText = (TextView) findViewById(R.id.loading_progressbar_text);
        // singleChapter has to be read already, which is why onCreate calls readIntentExtras
        // first.
        if (ActivityBuyChapterConfirm.this.singleChapter) {
            autoOrderLayout.setVisibility(View.GONE);
        }
        ImageView backbtn = (ImageView) findViewById(R.id.iv_back);
        backbtn.setOnClickListener(new ConfirmBackClickListener(this));
    }

    final void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        confirmLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 6: after a success the summary is reloaded if the book is still stored
        // locally; otherwise, or on any other result, the screen closes.
        if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK) {
                if (BookDatabase.getInstance(this).queryBook(bookId) != null) {
                    new LoadConfirmTask(this).execute();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_chapter_confirm);

        appContext = getApplicationContext();

        // Extras are read before binding because bindViews checks singleChapter.
        readIntentExtras();
        bindViews();

        new LoadConfirmTask(this).execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageStatistics.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageStatistics.onResume(this);
    }
}
