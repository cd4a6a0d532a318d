/*
 * Runs the detail screen for one audio program: a header with cover, a blurred background,
 * metadata, follow and play controls, and a paged chapter list with per-chapter download buttons.
 * onCreate reads the radio id, builds the list with its header, reads the last-listened chapter
 * from the local database and requests program info. programHandler fills the header, works out
 * the page count and starts the chapter requests; listHandler then appends each page and moves the
 * shared pageIndex forward or back, following the persisted sort flag in ConfigUtils. The player
 * bridge playManager is attached in every onResume, and the adapter and play actions go through
 * it.
 */
package com.telsavo.reader.ui.listen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telsavo.media_library.mediaManage.MediaItem;
import com.telsavo.media_library.mediaManage.PlaybackControl;
import com.telsavo.reader.R;
import app.reader.core.event.LoginEvent;
import com.telsavo.reader.db.DatabaseHelper;
import com.telsavo.reader.db.po.CollectedProgram;
import com.telsavo.reader.db.po.ListenDownloadInfo;
import com.telsavo.reader.db.po.ListenRecent;
import com.telsavo.reader.model.RunTimeAccount;
import com.telsavo.reader.net.ZHRequestTask;
import com.telsavo.reader.net.download_support_resume.bean.DownLoadListenInfo;
import com.telsavo.reader.net.download_support_resume.http.ResponseInfo;
import com.telsavo.reader.net.download_support_resume.http.callback.RequestCallBack;
import com.telsavo.reader.net.download_support_resume.manage.DownloadManager;
import com.telsavo.reader.net.download_support_resume.manage.ResumeDownLoadService;
import com.telsavo.reader.net.request.ZHRequFactory;
import com.telsavo.reader.net.response.ProgramInfoBean;
import com.telsavo.reader.net.response.ProgramListsBean;
import com.telsavo.reader.net.response.ZHHttpClient;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.ui.cover.BookDescTextView;
import app.util4.SafeHandler;
import com.telsavo.reader.utils.ConfigUtils;
import app.util4.RelativeTimeFormatter;
import app.util4.DensityUtils;
import app.util4.ImageLoader;
import app.util.unicode.Logger;
import app.util5.NetworkUtils;
import com.telsavo.reader.utils.StatisticsUtil;
import com.telsavo.reader.utils.toast.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the click listener for the header rows and the title-bar buttons, sorting out the
 * tapped view by id in onClick.
 */
public class ListenProgramActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Tag attached to every play request started here; isCurrentProgramPlaying compares the
     * player's tag with it to tell whether the current source came from this screen.
     */
    public static String TAG = ListenProgramActivity.class.getSimpleName();
    /**
     * Chapters per request; it also sets the page count, the row numbers and the ranges shown in
     * the page picker. For example, 45 chapters make 3 pages.
     */
    private static int pageSize = 20;

    private RelativeLayout listenMainLayout;

    /**
     * Book linked to the program, taken from program info; the title-bar right button is shown and
     * opens the book cover only when this is above zero.
     */
    private long bookId = 0;
    private PullToRefreshListView chapterList;
    private ListView chapterListView;
    private ChapterAdapter chapterAdapter;

    private LinearLayout baseInfoLayout;
    private BookDescTextView descText;
    private ImageView coverImage;
    private RelativeLayout focusLayout, listenNowLayout;
    private TextView programNameText, authorText, anchorText, updateTimeText, focusText,listenNowText;
    private ZHRequestTask programRequest, listRequest;

    /**
     * radioId comes from the "fmRadioId" extra (-1 when absent); itemCount is the total chapter
     * count reported in program info.
     */
    private long radioId, itemCount = 0;
    /**
     * pageCount is the number of pages; currentPage is the page the row numbering in getView
     * starts from, set by the sort toggle and the page picker, but not by load-more.
     */
    private int pageCount = 1, currentPage = 1;
    /**
     * Set from the "isShowPlayLayout" extra; checkPendingPlay reads it once in onResume to start
     * playback right away.
     */
    private boolean showPlayLayout = false;
    /**
     * Minimum gap in milliseconds between two accepted chapter taps; see allowClick.
     */
    private final int clickInterval =  1500;
    private long lastClickTime = 0;
    private LayoutInflater inflater;

    private RelativeLayout recentChapterLayout;
    private TextView recentChapterText, totalChaptersText, selectChapterText, reverseSortText;

    private PopupWindow selectChapterPopup;

    private ProgramInfoBean programInfo;
    private ListenRecent recentListen;

    private GridView chapterGrid;

    /**
     * msg.what 0 carries a ProgramInfoBean under "data"; 2 and 5 hide the list and show the error
     * page; 7 goes to login.
     */
    private SafeHandler programHandler = new SafeHandler(this, false, new SafeHandler.HandlerCallback() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0://请求成功
                    showContentView();
                    programInfo = (ProgramInfoBean) msg.getData().getSerializable("data");
                    if (programInfo != null) {
                        // Must be read before the title-bar button is shown, because that button's
                        // click opens the book by this id.
                        bookId = programInfo.getBookId();
                        if (bookId > 0) {
                            getTitleRightView().setVisibility(View.VISIBLE);
                        }
                        String coverUrl = programInfo.getCoverThumb();
                        if (!TextUtils.isEmpty(coverUrl)) {
                            // Loading starts on the plain dark header; it stays when the cover fails.
                            baseInfoLayout.setBackgroundColor(getResources().getColor(R.color.black17));
                            ImageLoader.getInstance().loadBitmapToView(ListenProgramActivity.this, coverImage, coverUrl, new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    baseInfoLayout.setBackgroundColor(getResources().getColor(R.color.black17));
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap loadedImage, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    // The header fades in over one second while its background is
                                    // swapped to a blurred copy of the cover; returning false lets
                                    // the loader still put the bitmap into coverImage.
                                    Animation animation = new AlphaAnimation(0f,1.0f);
                                    animation.setDuration(1000);
                                    baseInfoLayout.setAnimation(animation);
                                    Bitmap blurBitmap = ImageLoader.blur(loadedImage,70,0.7f);
                                    BitmapDrawable drawable = new BitmapDrawable(getResources(), blurBitmap);
                                    baseInfoLayout.setBackgroundDrawable(drawable);
                                    return false;
                                }
                            });
                        } else {
                            baseInfoLayout.setBackgroundColor(getResources().getColor(R.color.black17));
                        }
                        programNameText.setText(programInfo.getRadioName());
                        anchorText.setText("主播："+programInfo.getCompereName());
                        authorText.setText("作者："+programInfo.getAuthorName());
                        updateTimeText.setText("最新更新："+ RelativeTimeFormatter.getRelativeTimeString(new Date(programInfo.getLatestItemUpdateTime())));
                        descText.setText(programInfo.getBrief());
                        chapterAdapter.notifyDataSetChanged();
                        // The total count drives the page count below and the reverse-order row
                        // numbers in getView.
                        itemCount = programInfo.getItemCount();
                        totalChaptersText.setText("共"+ itemCount +"集");

                        chapterList.setVisibility(View.VISIBLE);
                        chapterListView.setVisibility(View.VISIBLE);
                        // Rounds up so a short last page counts: 45 chapters give ceil(2.25) = 3
                        // pages, and 0 chapters give 0 pages, which makes loadChapterList stop at
                        // once.
                        pageCount = (int) Math.ceil((float)itemCount/pageSize);
                        playManager.setPageCount(pageCount);
                        // Both page cursors start at the end the sort order begins from; with 3
                        // pages, reverse order starts at page 3 and normal order at page 1.
                        currentPage = ConfigUtils.isReverseSort() ? pageCount : 1;
                        pageIndex.set(ConfigUtils.isReverseSort() ? pageCount : 1);
                        loadChapterList();
                    }
                    break;
                case 2:
                case 5:

                    // The list is hidden so that only the error page shows; its retry button runs
                    // refreshRecentChapter, which asks for program info again.
                    chapterList.setVisibility(View.GONE);
                    showErrorView();
                    break;
                case 7:
                    toLogin();
                    break;
                default:
                    break;
            }
        }
    });

    /**
     * Handles one chapter page; whatever loadChapterList last put into pageIndex decides which
     * page it is, and this handler moves pageIndex to the next page to fetch.
     */
    private  SafeHandler listHandler = new SafeHandler(this, false, new SafeHandler.HandlerCallback() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0://请求成功
                        hideProgress();
                        chapterList.onRefreshComplete();
                        ProgramListsBean obj = (ProgramListsBean) msg.getData().getSerializable("data");
                        if (obj != null) {
                            List<ProgramListsBean.ProgramChapterInfo> data = obj.getItemList();
                            if (data != null && data.size() > 0) {
                                // In normal order, a page shorter than 20 is the last one, so the
                                // footer is set to its end state and pulling is turned off. In
                                // reverse order the short page comes first, so it does not end
                                // loading.
                                if (data.size() < pageSize && !ConfigUtils.isReverseSort())
                                {
                                    chapterList.setLoadingState(2);
                                    chapterList.setMode(PullToRefreshBase.Mode.DISABLED);
                                }
                                // Keeps the page number this response belongs to before the cursor
                                // moves; every row built from it remembers that page for playback
                                // and downloads.
                                int pageIndex = ListenProgramActivity.this.pageIndex.get();
                                // Set by the page picker, so the chosen page replaces the list
                                // instead of being appended.
                                if(needReload) {
                                    chapterAdapter.getChapters().clear();//需要重新加载
                                    needReload = false;
                                }
                                // Reverse order: the cursor steps back, and the rows are reversed
                                // so the highest chapter comes first.
                                if (ConfigUtils.isReverseSort()){
                                    ListenProgramActivity.this.pageIndex.getAndDecrement();
                                    // Landing on pageCount - 1 means this response was the last
                                    // page, the first one shown in reverse, so earlier rows are
                                    // dropped. If it held fewer than 10 chapters, the page before
                                    // it is requested at once; with 45 chapters, page 3 holds 5,
                                    // so page 2 follows straight away.
                                    if (ListenProgramActivity.this.pageIndex.get() == pageCount - 1) {
                                        chapterAdapter.getChapters().clear();//清空最后一页
                                        if (data.size() < 10) { //仅加载一页 则再请求数据
                                            loadChapterList();
                                        }
                                    }
                                    Collections.reverse(data);
                                } else {
                                    // Normal order: page 1 arriving means a fresh start (first
                                    // load or a sort toggle), so old rows are dropped before the
                                    // cursor moves to the next page.
                                    if (ListenProgramActivity.this.pageIndex.get() == 1) {
                                        chapterAdapter.getChapters().clear();//清空以前数据
                                    }
                                    ListenProgramActivity.this.pageIndex.getAndIncrement();
                                }
                                // New rows are always appended at the end, so in reverse order
                                // each earlier page lands below the later ones.
                                chapterAdapter.addChapters(data, pageIndex);
                                chapterAdapter.notifyDataSetChanged();
                                // Enables the sort toggle again; onClick disables it until a page
                                // has arrived.
                                reverseSortText.setEnabled(true);
                            }
                        }
                        break;
                    case 2:
                    case 5:
                        hideProgress();
                        // The pull-to-refresh state is only closed when rows already exist; with
                        // an empty list it is left as is.
                        if (chapterAdapter.getChapters().size() > 0) {
                            chapterList.onRefreshComplete();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    });
    /**
     * Fades the title bar in as the header scrolls up. The scroll range is header height minus
     * title-bar height; with a header of 400 px and a bar of 100 px the range is 300, so a header
     * 150 px off screen gives alpha 255*150/300 = 127.
     */
    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (baseInfoLayout != null) {
                int hTabMeasured = layout.titleBarView.getMeasuredHeight();
                int height = baseInfoLayout.getMeasuredHeight();

                //baseInfo高度-toolBar的高度为滑动区间，计算从0-255 的变化的透明度
                int[] location = new int[2] ;
                baseInfoLayout.getLocationOnScreen(location);
                int y = location[1];
                // value2 is the distance over which the fade runs; from that distance on, the bar
                // gets the full color.
                int value2 = height - hTabMeasured;
                int judge = Math.abs(y);
                // A header still in place at y 0 leaves the bar fully transparent, matching the
                // transparent background set in initViews.
                if(judge == 0 && baseInfoLayout.isShown()){
                    layout.titleBarView.getBackground().setAlpha(0);
                }else if (judge >= value2) {
                    layout.titleBarView.setBackgroundColor(getResources().getColor(R.color.red8));
                }else if(judge != 0){
                    layout.titleBarView.setBackgroundColor(getResources().getColor(R.color.red8));
                    // Partial offsets set the color first and then scale its alpha by how far the
                    // header has moved.
                    layout.titleBarView.getBackground().setAlpha(255 * judge / (value2));
                }
            }
        }
    };
   /**
    * Next page to request: it goes up after each page in normal order and down in reverse order.
    * The sort toggle and the page picker reset it, and loadChapterList stops once it leaves
    * 1..pageCount.
    */
   private AtomicInteger pageIndex = new AtomicInteger(1);
    private boolean isFocused = false;

    /**
     * Keeps the play button and the row highlight in step with the player.
     */
    com.telsavo.media_library.mediaManage.listener.MediaStateListener playStateListener = new PlayStateListener() {
        @Override
        public void onPlaying(MediaItem item) {
            super.onPlaying(item);
            updatePlayButton(true);
        }

        @Override
        public void onPaused(MediaItem item) {
            super.onPaused(item);
            updatePlayButton(false);
        }

        // Row media ids are "radioId_chapterId", so exactly the row matching the new item is
        // marked and all others are cleared.
        @Override
        public void onMediaChanged(MediaItem item) {
            super.onMediaChanged(item);
            for (ChapterItem i : chapterAdapter.getChapters()) {
                if (i.mediaId.equals(item.getId())) {
                    i.setPlaying(true);
                } else {
                    i.setPlaying(false);
                }
            }
            chapterAdapter.notifyDataSetChanged();
        }

        @Override
        public void onStopped(MediaItem item) {
            super.onStopped(item);
            updatePlayButton(false);
        }
    };
    /**
     * Assigned in each onResume; addChapters, the play actions and programHandler all read it.
     */
    private FmPlayingChecker playManager;
    /**
     * Raised by the page picker and cleared by listHandler after it empties the list.
     */
    private boolean needReload = false;

    /**
     * Order matters: extras give radioId and isFocused, which createHeaderView reads through
     * updateFocusText. The recent-chapter row filled by refreshRecentChapter exists only after
     * initViews, and refreshRecentChapter is also what starts the program-info request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_listen_porgram, 9, true);
        initTitleBar("节目详情", R.drawable.pic_back, R.drawable.pic_listen_to_book_cover);
        readIntentExtras();
        initViews();
        refreshRecentChapter();
        StatisticsUtil.trackProgramDetail(this,String.valueOf(radioId));
    }

    /**
     * Builds the list with the header added before the adapter is set. The title bar starts
     * transparent so the scroll listener can fade it in, and its right button stays hidden until a
     * linked book is known.
     */
    private void initViews() {
        listenMainLayout = (RelativeLayout)findViewById(R.id.rl_listen_main);
        layout.titleBarView.setBackgroundResource(R.color.transparent);
        getTitleRightView().setVisibility(View.GONE);

        chapterList = (PullToRefreshListView)findViewById(R.id.listen_program_chapter_list);
        // Pulling does nothing here; further pages come only through the load-more listener below.
        chapterList.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        chapterList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        chapterListView = chapterList.getRefreshableView();
        // Kept invisible until program info arrives and programHandler shows it.
        chapterListView.setVisibility(View.INVISIBLE);
        chapterList.setOnScrollListener(scrollListener);
        inflater = getLayoutInflater();

        LayoutInflater inflater = getLayoutInflater();
        chapterListView.addHeaderView(createHeaderView(inflater));
        chapterAdapter = new ChapterAdapter(this, new ChapterListener() {
        });
        chapterListView.setAdapter(chapterAdapter);

        // Load-more shows the footer spinner and asks for whatever page pageIndex points at.
        chapterList.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                chapterList.showFooterLoading();
                loadChapterList();
            }
        });
    }

    /**
     * Reads the last-listened chapter for this radio from the local database and shows or hides
     * the "recent" row, then requests program info. The error page's retry button comes through
     * here too.
     */
    private void refreshRecentChapter() {
        recentListen = DatabaseHelper.getInstance(this.getBaseContext()).getListenRecent(String.valueOf(radioId));
        if (recentListen != null) {
            recentChapterLayout.setVisibility(View.VISIBLE);
            recentChapterText.setText(recentListen.getChapterName());
            recentChapterLayout.setOnClickListener(this);
        } else {
            recentChapterLayout.setVisibility(View.GONE);
        }
        loadProgramInfo();
    }


    /**
     * Inflates the list header without a parent, keeps references to all header views, and sets
     * the initial follow label and sort label and icon.
     */
    private View createHeaderView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_listen_program_header, null);
        baseInfoLayout = (LinearLayout)view.findViewById(R.id.ll_base_info);
        coverImage = (ImageView)view.findViewById(R.id.iv_program_cover);
        programNameText = (TextView)view.findViewById(R.id.tv_program_name);
        anchorText = (TextView)view.findViewById(R.id.tv_program_anchor);
        authorText = (TextView)view.findViewById(R.id.tv_program_author);
        updateTimeText = (TextView)view.findViewById(R.id.tv_program_update_time);
        focusLayout = (RelativeLayout)view.findViewById(R.id.rl_program_focus);
        focusText = (TextView)view.findViewById(R.id.tv_program_focus);
        focusLayout.setOnClickListener(this);
        updateFocusText();
        listenNowLayout = (RelativeLayout)view.findViewById(R.id.rl_program_listen_now);
        listenNowText = (TextView)view.findViewById(R.id.tv_program_listen_now);
        listenNowLayout.setOnClickListener(this);

        descText = (BookDescTextView)view.findViewById(R.id.bdtv_program_description);

        recentChapterLayout = (RelativeLayout)view.findViewById(R.id.rl_listen_recently_chapter);
        recentChapterLayout.setOnClickListener(this);
        recentChapterText = (TextView)view.findViewById(R.id.tv_listen_recently_chapter_name);
        totalChaptersText = (TextView)view.findViewById(R.id.tv_program_total_chapters_quantity);
        selectChapterText = (TextView)view.findViewById(R.id.tv_select_chapter);
        selectChapterText.setOnClickListener(this);
        reverseSortText = (TextView)view.findViewById(R.id.tv_reverse_sort);
        reverseSortText.setOnClickListener(this);
        // Label and icon follow the stored sort flag; toggleSortOrder sets them the same way after
        // each tap.
        reverseSortText.setText(ConfigUtils.isReverseSort() ? "正序" : "反序");
        Drawable drawable = mContext.getResources().getDrawable(ConfigUtils.isReverseSort() ? reverseSortIcon : sequentSortIcon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        reverseSortText.setCompoundDrawables(null, null, drawable, null);

        // Top padding is 53 dp, plus the status bar height on API 19 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            baseInfoLayout.setPadding(baseInfoLayout.getPaddingLeft(), DensityUtils.getStatusBarHeight() + DensityUtils.dip2px(this, 53), baseInfoLayout.getPaddingRight(), baseInfoLayout.getPaddingBottom());
        } else {
            baseInfoLayout.setPadding(baseInfoLayout.getPaddingLeft(), DensityUtils.dip2px(this, 53), baseInfoLayout.getPaddingRight(), baseInfoLayout.getPaddingBottom());
        }
        return view;
    }

    /**
     * Switches the follow row between its two strings and icons based on isFocused.
     */
    private void updateFocusText() {
        if (isFocused) {
            focusText.setText(getString(R.string.listen_program_cancle_focus));
            DensityUtils.setTextDrawable(focusText,1,getResources().getDrawable(R.drawable.pic_listen_program_unfollow));
        } else {
            focusText.setText(getString(R.string.listen_program_add_focus));
            DensityUtils.setTextDrawable(focusText,1,getResources().getDrawable(R.drawable.pic_listen_program_follow));
        }
    }

    /**
     * 获取节目信息
     */
    private void loadProgramInfo() {
        // Offline shows the error page at once; otherwise the loading page shows while the request
        // runs.
        if (isNetworkUnavailable()) {
            showErrorView();
        } else {
            showLoadingView();
            // A new request is made only when none exists or the last one has finished, so
            // repeated retries don't stack.
            if (programRequest == null || programRequest.getStatus() == AsyncTask.Status.FINISHED ) {
                programRequest = new ZHRequestTask(programHandler);
                programRequest.exe(ZHRequFactory.createAudioBookInfo(radioId));
            }
        }
    }

    /**
     * 获取章节列表
     */
    private void loadChapterList() {
        // Requests the page in pageIndex, or stops paging when the cursor is out of range.
        Logger.debug("getProgramListsData is execute "+"");
        // Offline with no rows shows the error page; offline with rows only closes the refresh
        // indicator after one second.
        if (isNetworkUnavailable()) {
            if (chapterAdapter.getChapters().size() == 0) {
                showErrorView();
            } else { //已加载过数据
                chapterList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chapterList.onRefreshComplete();
                    }
                },1000);
            }
        } else {
            // A cursor outside 1..pageCount means every page in the current direction is loaded.
            // With 3 pages, normal order stops at 4 and reverse order stops at 0; the footer is
            // set to its end state and pulling is turned off.
            if (pageIndex.get() <=0 || pageIndex.get() > pageCount) {
                chapterList.setLoadingState(2);
                chapterList.setMode(PullToRefreshBase.Mode.DISABLED);
                return;
            }
            // Only one chapter request runs at a time; a call while one is still running is
            // ignored.
            if (listRequest == null || listRequest.getStatus() == AsyncTask.Status.FINISHED ) {
                listRequest = new ZHRequestTask(listHandler);
                listRequest.exe(ZHRequFactory.createAudioBookLists(radioId, pageIndex.get(), pageSize));
            }
        }
    }

    @Override
    protected void onResume() {
        // Attaches again on every resume so playback changes made elsewhere are picked up; the
        // pending-play check and the button update both need this attached instance.
        playManager = FmPlayingChecker.attach(this, listenMainLayout, this.chapterList, playStateListener);
        playManager.refresh();
        checkPendingPlay();
        updatePlayButton(playManager.isPlaying());
        super.onResume();
    }

    /**
     * Starts playback once when the screen was opened with the play flag.
     */
    private void checkPendingPlay() {
        if (showPlayLayout) {
            // The flag is cleared first so later resumes don't start playback again.
            showPlayLayout = false;//play first
            playRecentOrFirst();
        }
    }


    /**
     * True only when the player has a source tagged with this activity's TAG whose radio matches
     * radioId.
     */
    public boolean isCurrentProgramPlaying() {
        return playManager.hasPlaySource() && TextUtils.equals(playManager.getTag(), TAG)
                && (!playManager.hasPlaySource() || playManager.isCurrentRadio(String.valueOf(radioId)));
    }

    private void updatePlayButton(boolean isPlay) {
        // A playing source from another program still shows the "play" state here.
        isPlay = isCurrentProgramPlaying() ? isPlay : false;
        listenNowText.setText(getResources().getString(isPlay ? R.string.listen_program_right_pause : R.string.listen_program_right_now));
        Drawable drawable = getResources().getDrawable(isPlay ? R.drawable.listen_program_pause_now : R.drawable.listen_program_play_now);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        listenNowText.setCompoundDrawables(drawable, null, null, null);
    }

    //播放当前播放则更新状态，否则播放最近一次
    private void togglePlay() {
        // When this program is current but neither playing nor paused, playRecent stays true and
        // playback restarts from the recent or first chapter.
        boolean playRecent = true;
        if (isCurrentProgramPlaying()) {
            if (playManager.isPlaying()) {
                playManager.getControl().send(PlaybackControl.PlaybackCommand.PAUSE);
                playRecent = false;
            }else if (playManager.isPaused()) {
                playManager.getControl().send(PlaybackControl.PlaybackCommand.PLAY);
                playRecent = false;
            }
        }
        if (playRecent) {
            playRecentOrFirst();
        }
    }

    /**
     * The stored recent chapter wins; otherwise the first row is played, which is the highest
     * chapter in reverse order. getItem returns null on an empty list, so nothing happens then.
     */
    private void playRecentOrFirst() {
        if (recentListen != null) {
            playManager.playRecent(createPlayInfo(recentListen), recentListen);
        }else if (chapterAdapter.getItem(0) !=null){
            ChapterItem item = (ChapterItem) chapterAdapter.getItem(0);
            playChapter(item.getPageIndex(),item.info);
        }

    }

    /**
     * Builds the play request from the stored recent record, tagged with this screen's TAG.
     */
    private FmPlayingChecker.PlayInfoBuilder createPlayInfo(ListenRecent chapterItem) {
        return FmPlayingChecker.buildPlayInfo(chapterItem,  this.TAG);
    }

    /**
     * Builds a play request with program fields from programInfo, this screen's TAG and class
     * name, and hands it over with the chapter and its source page.
     */
    private void playChapter(int index, ProgramListsBean.ProgramChapterInfo item) {

        FmPlayingChecker.PlayInfoBuilder playInfoBuilder = FmPlayingChecker.newPlayInfoBuilder();
        playInfoBuilder.setProgramId(String.valueOf(radioId));
        playInfoBuilder.setSource(programInfo.getProprietorName());
        playInfoBuilder.setCover(programInfo.getCoverThumb());
        playInfoBuilder.setTag(ListenProgramActivity.TAG);
        playInfoBuilder.setProgramName(programInfo.getRadioName());
        playInfoBuilder.setActivityName(ListenProgramActivity.class.getName());
        playManager.playChapter(playInfoBuilder, index, item);
    }

    /**
     * The sort toggle is disabled before reloading so it can't be tapped again until listHandler
     * enables it; the recent-chapter row only plays when a recent record exists.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fib_title_left:
                finish();
                break;
            case R.id.rl_program_focus:
                toggleFocus();
                break;
            case R.id.rl_program_listen_now:
                togglePlay();
                break;
            case R.id.rl_listen_recently_chapter:
                if (recentListen != null)
                    playRecentOrFirst();
                break;
            case R.id.tv_listen_recently_chapter_name:
                playRecentOrFirst();
                break;
            case R.id.tv_reverse_sort:
                reverseSortText.setEnabled(false);
                toggleSortOrder();
                break;
            case R.id.tv_select_chapter:
                toggleChapterPopup();
                break;
            case R.id.fib_title_right:
                if (bookId > 0) {
                    BookCoverActivity.startActivity(this, (int)bookId);
                }
                break;
            case R.id.btn_common_refresh:
                refreshRecentChapter();
                break;
            default:
                break;
        }
    }

    /**
     * The popup is built on first use and then reused; its grid reads pageCount each time it
     * draws.
     */
    private void toggleChapterPopup() {
        if (selectChapterPopup == null){
            createChapterPopup();
        }
        if (!selectChapterPopup.isShowing()){
            selectChapterPopup.showAsDropDown(selectChapterText,0, DensityUtils.dp2px(mContext,10.0f));
        } else {
            selectChapterPopup.dismiss();
        }
    }

    /**
     * Builds a full-screen popup holding a page grid fed by pageAdapter: 3 columns below 480 dpi,
     * 4 at 480 and above.
     */
    private void createChapterPopup() {
        View view
                = inflater.inflate(R.layout.activity_listen_program_select_chapter, null);
        chapterGrid = (GridView) view.findViewById(R.id.select_chapter_gridview);


        chapterGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        chapterGrid.setNumColumns(dm.densityDpi < 480 ? 3 : 4);
        chapterGrid.setAdapter(pageAdapter);
        chapterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Offline taps are ignored. Otherwise the tapped cell is highlighted at once, and
                // grid position i becomes page i+1 for both cursors; tapping the third cell loads
                // chapters 41-60.
                if (!isNetworkUnavailable()) {
                    RelativeLayout pageLayout = (RelativeLayout) view.findViewById(R.id.recharge);
                    TextView pageText = (TextView) view.findViewById(R.id.recharge_value);
                    ImageView selectIcon = (ImageView) view.findViewById(R.id.select_icon);
                    pageLayout.setBackgroundResource(R.drawable.bg_white1_sel);
                    pageText.setTextColor(getResources().getColor(R.color.red2));
                    selectIcon.setVisibility(View.VISIBLE);
                    pageIndex.set(i+1);
                    currentPage = i+1;
                    loadChapterList();
                    // Raised after the request is sent; the response is handled later on the main
                    // thread, when the flag is already set, so the list is cleared before the
                    // chosen page is added.
                    needReload = true;
                    selectChapterPopup.dismiss();
                }
            }
        });

        selectChapterPopup = new PopupWindow(this);
        selectChapterPopup.setContentView(view);
        selectChapterPopup.setAnimationStyle(R.style.popWinow_animation);
        // A background drawable is set so the focusable popup can be dismissed by touches outside
        // it.
        selectChapterPopup.setBackgroundDrawable(new BitmapDrawable());
        selectChapterPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        selectChapterPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        selectChapterPopup.setFocusable(true);
        selectChapterPopup.update();
    }

    /**
     * Flips the persisted sort flag, points both cursors at the first page of the new direction
     * (pageCount for reverse, 1 for normal) and reloads. The old rows are cleared when that page
     * arrives, through listHandler's page-1 or last-page checks.
     */
    private void toggleSortOrder() {
        ConfigUtils.setReverseSort(!ConfigUtils.isReverseSort());
        currentPage = ConfigUtils.isReverseSort() ? pageCount : 1;
        reverseSortText.setText(ConfigUtils.isReverseSort() ? "正序" : "反序");
        Drawable drawable = mContext.getResources().getDrawable(ConfigUtils.isReverseSort() ? reverseSortIcon : sequentSortIcon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        reverseSortText.setCompoundDrawables(null, null, drawable, null);
        if (ConfigUtils.isReverseSort()) {
            pageIndex.set(pageCount);
        } else {
            pageIndex.set(1);
        }
        loadChapterList();
    }

    /**
     * Offline taps do nothing, and logged-out users are sent to login. Otherwise it posts
     * fmRadioId with symbol 2 to unfollow when followed and 1 to follow, with a progress dialog
     * until the reply.
     */
    private void toggleFocus() {
        if(!isNetworkUnavailable()) {
            if (!RunTimeAccount.getInstance().hasLogin()) {
                toLogin();
            } else {
                showProgress();
                HashMap<String, String> params = new HashMap<>();
                params.put("fmRadioId", "" + radioId);//	节目id
                params.put("symbol", String.valueOf(isFocused ? 2 : 1));//	增减符号

                ZHHttpClient.post("https://api1.audioreader.example/api/fmShelf/addOrDel", params, this, new com.loopj.android.http.TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                        hideProgress();
                        showToast(getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, String s) {
                        hideProgress();
                        // A TypeToken keeps the generic ZHResponse<String> type for Gson.
                        ZHResponse<String> response = new Gson().fromJson(s,
                                new TypeToken<ZHResponse<String>>() {
                                }.getType());
                        // Code 200 copies the change into the local table. Unfollowing always
                        // clears isFocused, but following sets it only when the local insert
                        // reports a row added.
                        if (response.getCode() == 200) {
                            //收藏成功 或取消收藏
                            CollectedProgram collectedProgram = CollectedProgram.castObjToCollectedProgram(programInfo);
                            if (isFocused) {//取消收藏
                                if (DatabaseHelper.getInstance(mContext).deleteCollectedProgram(collectedProgram) > 0) {
                                    showToast(response.getResult());
                                }
                                isFocused = false;
                            } else {//收藏
                                if (DatabaseHelper.getInstance(mContext).addCollectedProgram(collectedProgram) > 0) {
                                    showToast(response.getResult());
                                    isFocused = true;
                                }
                            }
                            updateFocusText();
                        } else if (response.getCode() == 501) {//已收藏 则吧网络已收藏存储本地
                            // Code 501 means the server already has the program followed: it is
                            // stored locally if missing, and the screen shows it as followed
                            // either way.
                            if (!DatabaseHelper.getInstance(mContext).isProgramCollected(programInfo.getFmRadioId())) {
                                CollectedProgram collectedProgram = CollectedProgram.castObjToCollectedProgram(programInfo);
                                if (DatabaseHelper.getInstance(mContext).addCollectedProgram(collectedProgram) > 0) {
                                    showToast(response.getResult());
                                }
                            }else{
                                showToast(response.getResult());
                            }
                            isFocused = true;
                            updateFocusText();
                        } else {
                            showToast(response.getResult());
                        }
                    }
                });
            }
        }
    }

    /**
     * A missing id gives radioId -1. The follow state comes from the local table only when logged
     * in; otherwise isFocused stays false.
     */
    private void readIntentExtras() {
        Intent intent = this.getIntent();
        radioId = intent.getLongExtra("fmRadioId", -1);
        if (intent.hasExtra("isShowPlayLayout")){
            showPlayLayout = intent.getBooleanExtra("isShowPlayLayout", false);
        }
        if (RunTimeAccount.getInstance().hasLogin()) {
            isFocused = DatabaseHelper.getInstance(mContext).isProgramCollected(radioId);
        }
    }

    /**
     * Both request tasks are passed to cancelTask before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        cancelTask(programRequest);
        cancelTask(listRequest);
        super.onDestroy();
    }

    /**
     * After a login, the follow state is read again from the local table on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        isFocused = DatabaseHelper.getInstance(mContext).isProgramCollected(radioId);
        updateFocusText();
    }

    //章节列表项
    class ChapterItem {
        /**
         * One list row: the chapter data, its download descriptor, the player media id
         * "radioId_chapterId", a playing flag, and the page it was loaded from, which is passed on
         * when playing or downloading it.
         */
        public ProgramListsBean.ProgramChapterInfo info;
        private DownLoadListenInfo downloadInfo;
        private String mediaId;
        private boolean playing = false;
        private int pageIndex = 0;

        public void setPageIndex(int i) {
            this.pageIndex = i;
        }
        public int getPageIndex() {
            return pageIndex;
        }

        public void setPlaying(boolean isPlay) {
            this.playing = isPlay;
        }
        public boolean isPlaying() {
            return playing;
        }
    }

    /**
     * Adapter over ChapterItem rows. downloadManager is filled from the download service on the
     * first status-icon tap.
     */
    private class ChapterAdapter extends BaseAdapter {
        private Context context;
        private ChapterListener listener;
        private DownloadManager downloadManager;
        private List<ChapterItem> chapters = new ArrayList<>();

        public ChapterAdapter(Context context, ChapterListener listener) {
            this.context = context;
            this.listener = listener;

        }

        public List<ChapterItem> getChapters() {
            return chapters;
        }

        /**
         * Wraps each chapter in a ChapterItem tagged with its source page, marking it playing when
         * its id matches the player's current item; this needs playManager attached.
         */
        public void addChapters(List<ProgramListsBean.ProgramChapterInfo> items, int pageIndex) {
            if (items != null && items.size() > 0) {
                for (ProgramListsBean.ProgramChapterInfo item : items) {
                    ChapterItem chapterItem = new ChapterItem();
                    chapterItem.info = item;
                    chapterItem.downloadInfo = createDownloadInfo(item);
                    chapterItem.mediaId = radioId+"_"+item.getId();
                    com.telsavo.media_library.mediaManage.MediaItem  mediaItem = playManager.getCurrentMediaItem();
                    if(mediaItem != null && mediaItem.getId().equals(chapterItem.mediaId)){
                        chapterItem.setPlaying(true);
                    }
                    chapterItem.setPageIndex(pageIndex);
                    chapters.add(chapterItem);
                }
            }
        }

        @Override
        public int getCount() {
            return chapters.size();
        }

        /**
         * Out-of-range positions give null, which playRecentOrFirst uses to detect an empty list.
         */
        @Override
        public Object getItem(int position) {
            if (position < 0 || position >= chapters.size())
                return null;
            return chapters.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row numbers come from currentPage, not the row's own page. Normal order:
         * (currentPage-1)*20+position+1, so page 3 starts at 41. Reverse order on the last page:
         * itemCount-position, so with 45 chapters rows 0..4 show 45..41; on earlier pages:
         * currentPage*20-position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ChapterViewHolder holder = null;
            if (convertView == null) {
                holder = new ChapterViewHolder();
                convertView = View.inflate(context, R.layout.activity_listen_program_item, null);
                holder.layout = (LinearLayout)convertView.findViewById(R.id.layout);
                holder.numberText = (TextView)convertView.findViewById(R.id.program_item_number);
                holder.chapterText = (TextView)convertView.findViewById(R.id.program_item_chapter);
                holder.durationText = (TextView)convertView.findViewById(R.id.program_item_duration);
                holder.updateTimeText = (TextView)convertView.findViewById(R.id.program_item_update_time);
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.program_item_chapter_status);
                holder.progressBar = (ProgressBar)convertView.findViewById(R.id.progress_bar);
                convertView.setTag(holder);
            } else {
                holder = (ChapterViewHolder)convertView.getTag();
            }
            ChapterItem item = (ChapterItem) getItem(position);
            ProgramListsBean.ProgramChapterInfo itemInfo = item.info;
            int seq = 0;
            if (ConfigUtils.isReverseSort()) {
                if(currentPage < pageCount) {
                    seq = currentPage*pageSize - ((position));
                }else {
                    seq = (int)(itemCount - (position));
                }
                Logger.debug(currentPage+"");
            }else {
                seq = (currentPage - 1) * pageSize + position + 1;
            }
            holder.chapterText.setText(itemInfo.getName());
            holder.durationText.setText(NetworkUtils.formatDuration(itemInfo.getDuration(),1));
            holder.updateTimeText.setText(RelativeTimeFormatter.getRelativeTimeString(new Date(itemInfo.getCreateTime())));
            // The playing row shows a play flag in place of its number and a highlighted title.
            if (item.isPlaying()){
                holder.numberText.setText("");
                holder.numberText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.listen_play_flag), null, null, null);
                holder.chapterText.setTextColor(getResources().getColor(R.color.red1));
            }else {
                holder.numberText.setText(""+seq);
                holder.numberText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.chapterText.setTextColor(getResources().getColor(R.color.black2));
            }
            // Views are recycled, so the holder is pointed at this row and its click listeners are
            // set again on every call.
            holder.bind(position, item);

            // When the descriptor already has a running download handler, its manager callback
            // gets a ChapterDownloadCallBack if it lacks one, and its user tag is pointed at this
            // holder through a weak reference, so progress updates reach whichever recycled view
            // shows the row now.
            com.telsavo.reader.net.download_support_resume.http.HttpHandler<File> handler = item.downloadInfo.getHandler();
            if (handler != null) {
                com.telsavo.reader.net.download_support_resume.http.callback.RequestCallBack<File> callBack = handler.getRequestCallBack();
                if (callBack instanceof DownloadManager.ManagerCallBack) {
                    DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
                    if (((DownloadManager.ManagerCallBack) callBack).getBaseCallBack() == null
                            || !(((DownloadManager.ManagerCallBack) callBack).getBaseCallBack() instanceof ChapterDownloadCallBack)) {
                        managerCallBack.setBaseCallBack(new ChapterDownloadCallBack());
                    }
                }
                callBack.setUserTag(new WeakReference<>(holder));
            }

            return convertView;
        }

        /**
         * Throttles row taps with a lastClickTime shared by all rows: a tap at 0 ms is accepted,
         * one at 1000 ms is refused, and one at 1600 ms is accepted, because refused taps don't
         * move the timestamp.
         */
        protected boolean allowClick() {
            boolean allowOperation;
            if (System.currentTimeMillis() - lastClickTime > clickInterval) {
                allowOperation = true;
                lastClickTime = System.currentTimeMillis();
            } else {
                allowOperation = false;
            }
            return allowOperation;
        }

        /**
         * Download descriptor keyed by radio id and chapter id, using the chapter's "Low" URL and
         * file size.
         */
        private DownLoadListenInfo createDownloadInfo(ProgramListsBean.ProgramChapterInfo chapterInfo) {
            DownLoadListenInfo downloadInfo = DownLoadListenInfo.createFactory(String.valueOf(chapterInfo.getFmRadioId()),
                    String.valueOf(chapterInfo.getId()), chapterInfo.getName());
            downloadInfo.setDownloadUrl(chapterInfo.getDownloadUrlLow());
            downloadInfo.setFileLength(chapterInfo.getFileSizeLow());
            return downloadInfo;
        }

        /**
         * Record saved to the database when a download starts. Program fields fall back to empty
         * strings while programInfo is null, and the chapter starts as not listened ("0").
         */
        private ListenDownloadInfo createListenDownloadInfo(ProgramListsBean.ProgramChapterInfo chapterInfo, int page) {
            ListenDownloadInfo listenInfo = new ListenDownloadInfo();
            listenInfo.setFmRadioId(String.valueOf(radioId));
            listenInfo.setFmRadioName(programInfo != null ? programInfo.getRadioName() : "");
            listenInfo.setAnchor(programInfo != null ? programInfo.getCompereName() : "");
            listenInfo.setChapterID(String.valueOf(chapterInfo.getId()));
            listenInfo.setChapterName(chapterInfo.getName());
            listenInfo.setIsListened("0");
            listenInfo.setFmRadioLogo(programInfo != null ? programInfo.getCoverThumb() : "");
            listenInfo.setFileTime(String.valueOf(chapterInfo.getDuration()));
            listenInfo.setFileUrl(chapterInfo.getDownloadUrlLow());
            listenInfo.setFileFrom(programInfo != null ? programInfo.getProprietorName() : "");
            listenInfo.setFileSize(chapterInfo.getFileSizeLow());
            listenInfo.setPageIndex(page);
            listenInfo.setSort(chapterInfo.getSort());
            return listenInfo;
        }

        /**
         * Holds one row's views plus the chapter and descriptor it currently shows.
         */
        class ChapterViewHolder {
            DownLoadListenInfo downloadInfo;
            ChapterItem item;
            int position;
            LinearLayout layout;
            TextView numberText, chapterText, durationText, updateTimeText;
            ImageView statusIcon;
            ProgressBar progressBar;

            /**
             * The status icon starts the download service first if it is stopped, fetching the
             * manager in the completion callback before acting; otherwise it gets the manager on
             * first use. Row taps play the chapter, subject to the throttle.
             */
            private void bindClickListeners() {
                statusIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ResumeDownLoadService.isServiceStop()) {
                            ResumeDownLoadService.startService(new ResumeDownLoadService.InitCompleteListener() {
                                @Override
                                public void complete() {
                                    downloadManager = ResumeDownLoadService.getServiceInstance().getDownloadManager();
                                    onDownloadClicked();
                                }
                            }, getApplicationContext());
                        } else {
                            if (downloadManager == null) {
                                downloadManager = ResumeDownLoadService.getServiceInstance().getDownloadManager();
                            }
                            onDownloadClicked();
                        }
                    }
                });
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (allowClick()) {
                            playChapter(item.getPageIndex(), item.info);
                        } else {
                            ToastUtil.show(ListenProgramActivity.this, getResources().getString(R.string.alert_speech_operation_frequent));
                        }
                    }
                });
                updateStatusIcon();
            }

            /**
             * Must run before the listeners fire, because they read item and downloadInfo from
             * these fields.
             */
            public void bind(int position, ChapterItem chapter) {
                this.item = chapter;
                downloadInfo = chapter.downloadInfo;
                this.position = position;
                bindClickListeners();
            }

            /**
             * STARTED, LOADING and WAITING show the progress bar in place of the icon. SUCCESS
             * shows the downloaded icon. FAILURE shows a toast and then falls through to the
             * not-downloaded icon, as do CANCELLED, STOP and UNDOWN.
             */
            private void updateStatusIcon() {
                com.telsavo.reader.net.download_support_resume.http.HttpHandler.State state = downloadInfo.getState();
                boolean loading = false;
                switch (state) {
                    case STARTED:
                    case LOADING:
                    case WAITING:
                        loading = true;
                        break;
                    case SUCCESS:
                        statusIcon.setImageResource(R.drawable.program_item_downloaded);
                        break;
                    case FAILURE:
                        showToast("下载失败，请重新下载");
                    case CANCELLED:
                    case STOP:
                    case UNDOWN:
                        statusIcon.setImageResource(R.drawable.program_item_no_download);
                        break;
                    default:
                        loading = false;
                }

                if (loading) {
                    statusIcon.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    statusIcon.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }

            /**
             * A running or waiting download is stopped; a failed, cancelled, stopped or
             * never-started one starts with a fresh callback tagged with this holder; a finished
             * one is left as is. The icon then shows the new state.
             */
            private void onDownloadClicked() {
                com.telsavo.reader.net.download_support_resume.http.HttpHandler.State state = downloadInfo.getState();
                com.telsavo.reader.net.download_support_resume.http.callback.RequestCallBack<File> callBack = new ChapterDownloadCallBack();
                callBack.setUserTag(new WeakReference<>(this));
                switch (state) {
                    case WAITING:
                    case LOADING:
                    case STARTED:
                        downloadManager.stopDownload(downloadInfo);
                        break;
                    case FAILURE:
                    case CANCELLED:
                        startDownload(callBack);
                        break;
                    case STOP:
                    case UNDOWN:
                        startDownload(callBack);
                        break;
                    default:
                        break;
                }
                updateStatusIcon();
            }

            /**
             * Only when the manager accepts the download is the database record built, attached to
             * the descriptor and, while the service is running, stored through the service's
             * context.
             */
            private void startDownload(RequestCallBack<File> callBack) {
                if (downloadManager.toDownload(ListenProgramActivity.this, downloadInfo, callBack)) {
                    ListenDownloadInfo listenInfo = createListenDownloadInfo(item.info, item.getPageIndex());
                    downloadInfo.setExpandObject(listenInfo);
                    if (!ResumeDownLoadService.isServiceStop()) {
                        DatabaseHelper.getInstance(ResumeDownLoadService.getServiceInstance()).addListenDownloadInfo(listenInfo);
                    }
                }
            }
        }

        /**
         * Every download event just redraws the tagged row's icon from the descriptor's state;
         * once the holder is collected, the weak reference returns null and events are skipped.
         */
        class ChapterDownloadCallBack extends com.telsavo.reader.net.download_support_resume.http.callback.RequestCallBack<File> {
            private void updateStatus(boolean isLoading) {
                if (userTag != null) {
                    ChapterViewHolder holder = ((WeakReference<ChapterViewHolder>)userTag).get();
                    if (holder != null) {
                        holder.updateStatusIcon();
                    }
                }
            }

            @Override
            public void onStart() {
                updateStatus(false);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                updateStatus(true);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                updateStatus(false);
            }

            @Override
            public void onFailure(com.telsavo.reader.net.download_support_resume.exception.HttpException error, String msg) {
                updateStatus(false);
            }

            @Override
            public void onCancelled() {
                updateStatus(false);
            }
        }
    }

    private interface ChapterListener {
    }

    /**
     * Page-picker adapter with one cell per page. With 45 chapters the labels are "1 - 20", "21 -
     * 40" and, for the last page, "41 - 45", which ends at itemCount.
     */
    private BaseAdapter pageAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View p = convertView;
            if (p == null) {
                // Uses the activity's inflater field, set in initViews.
                p = inflater.inflate(R.layout.recharge_value_item, null);
            }
            RelativeLayout pageLayout = (RelativeLayout) p.findViewById(R.id.recharge);
            ImageView selectIcon = (ImageView)p.findViewById(R.id.select_icon);
            TextView pageText = (TextView)p.findViewById(R.id.recharge_value);
            selectIcon.setVisibility(View.GONE);
            pageText.setWidth(DensityUtils.dp2px(mContext, 81.0f));
            pageText.setPadding(0, 0, 0, 0);
            pageText.setHeight(DensityUtils.dp2px(mContext, 30.0f));
            pageText.setGravity(Gravity.CENTER);

            if (position + 1 == pageCount) {
                pageText.setText((position * pageSize + 1) + " - "+itemCount);
            } else {
                pageText.setText((position * pageSize + 1) + " - "+(position + 1) * pageSize);
            }
            // pageIndex has already moved past the last loaded page, so this step back picks that
            // page. In normal order after page 2 loads, pageIndex is 3 and cell 1 is marked; in
            // reverse order after page 3 loads, pageIndex is 2 and cell 2 is marked.
            if (position + 1 == (ConfigUtils.isReverseSort() ? pageIndex.get() + 1 : pageIndex.get() - 1)) {
                pageLayout.setBackgroundResource(R.drawable.dialog_bg_sure);
                pageText.setTextColor(getResources().getColor(R.color.white));
            } else {
                pageLayout.setBackgroundResource(R.drawable.dialog_bg_cancle);
                pageText.setTextColor(getResources().getColor(R.color.black25));
            }
            return p;
        }
    };

    /**
     * Instance fields are set before onCreate runs, so createHeaderView can read these icon ids.
     */
    int sequentSortIcon = R.drawable.listen_program_sequent_sort;
    int reverseSortIcon = R.drawable.listen_program_reverse_sort;

    /**
     * Launches the screen with only the radio id; without the play extra it does not start
     * playback on open.
     */
    public static void start(Context context, long fmRadioId) {
        Intent intent = new Intent(context, ListenProgramActivity.class);
        intent.putExtra("fmRadioId", fmRadioId);
        context.startActivity(intent);
    }
}
