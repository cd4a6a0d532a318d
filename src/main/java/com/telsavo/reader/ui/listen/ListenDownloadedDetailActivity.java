/*
 * Shows the downloaded chapters of one radio column, whose id comes from the intent extra
 * "fmRadioId", as a paged list with a count and storage summary, and lets the user play or delete
 * them. LoadPageTask fetches one page of download records at a time, turns each into a MediaItem
 * carrying an ItemExtra, and appends them to mediaItems, which the adapter displays. CalcSizeTask
 * separately loads the full record list into downloadedDirInfos and then sets sizeCalculated,
 * which deletion waits for. The playback listener and updatePlayingState mark the playing row
 * through ItemExtra.listened, while newFlag "1" marks chapters already heard. Deleting removes the
 * file, updates both lists, reposts the size summary and resyncs the player when it is playing
 * this column.
 */
package com.telsavo.reader.ui.listen;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telsavo.media_library.mediaManage.MediaItem;
import com.telsavo.media_library.mediaManage.PlaybackControl;
import com.telsavo.media_library.mediaManage.listener.PlaybackListener;
import com.telsavo.reader.R;
import com.telsavo.reader.event.ListenEvent;
import com.telsavo.reader.event.DownloadedSummaryEvent;
import com.telsavo.reader.net.download_support_resume.bean.DownloadListenDirInfo;
import com.telsavo.reader.net.download_support_resume.manage.DownloadListenManager;
import com.telsavo.reader.ui.base.BaseActivity;
import app.util5.NetworkUtils;
import app.util4.DensityUtils;
import com.telsavo.reader.utils.BackgroundTask;
import com.telsavo.reader.net.download_support_resume.manage.DownLoadAlertDialog;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ListenDownloadedDetailActivity extends BaseActivity {
    /**
     * Also passed as the play tag in buildPlayParams, and compared with the checker's tag on
     * deletion to tell whether the player's list was started from this screen.
     */
    public static String TAG = ListenDownloadedDetailActivity.class.getSimpleName();

    private String radioId;// 栏目id
    private RelativeLayout rootLayout;
    private PullToRefreshListView pullToRefreshListView;// 下拉布局
    private ListView listView;
    private DownloadedAdapter adapter;
    private FmPlayingChecker playbackController;

    /**
     * Pages are appended here and the list is handed to the adapter, so it holds every loaded row
     * in display order.
     */
    private List<MediaItem> mediaItems = new ArrayList<MediaItem>();
    /**
     * Set only by CalcSizeTask to the complete, unpaged record list; it stays null until that task
     * returns a non-empty list, so removeDownloaded and refreshUsage do nothing before then.
     */
    private List<DownloadListenDirInfo> downloadedDirInfos;// 已下载文件
    /**
     * currentPage is the last page that returned rows; lastPage stays -1 until an empty page
     * reveals the end.
     */
    private int currentPage = 0;
    private int lastPage = -1;
    private TextView usedSizeText;
    /**
     * False while CalcSizeTask runs; the delete button refuses to act until it is true, so
     * downloadedDirInfos is ready for removal.
     */
    private boolean sizeCalculated = false;

    /**
     * On start, the row with the same id is marked as playing and all others are cleared, then the
     * list is redrawn.
     */
    private PlaybackListener playbackListener = new PlayStateListener() {
        @Override
        public void onPlayStart(MediaItem item) {
            super.onPlayStart(item);
            for (MediaItem mi : adapter.getItems()) {
                if (mi.getExtra() != null && mi.getExtra() instanceof ItemExtra) {
                    ItemExtra extra = (ItemExtra) mi.getExtra();
                    if (mi.getId().equals(item.getId())) {
                        extra.setListened(true);
                        // Only "0" is promoted to "1"; any other value is left as it is, and
                        // isAllListened counts it as not heard.
                        if ("0".equals(extra.getNewFlag())) {
                            extra.setNewFlag("1");
                        }
                        // Checked right after the flag update, so starting the last unheard
                        // chapter posts the event; it is posted again on each later start, because
                        // every flag then stays "1".
                        if (isAllListened()) {
                            EventBus.getDefault().post(new ListenEvent(radioId, true));
                        }
                    } else {
                        extra.setListened(false);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayStop(MediaItem item) {
            super.onPlayStop(item);
            // Stopping clears only the playing mark; newFlag keeps its heard state.
            resetItemState(item);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_listen_downloaded_detail, 9);
        setRightButton("下载作品", R.drawable.pic_back, "详情");
        initViews();
    }

    private void initViews() {
        // A missing extra yields 0L, so radioId becomes "0".
        radioId = String.valueOf(getIntent().getLongExtra("fmRadioId", 0L));
        rootLayout = (RelativeLayout) findViewById(R.id.layout);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ptrlv_sysmsg_list);
        // Pull gestures are not used to refresh; further pages arrive through the load-more
        // listener.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        pullToRefreshListView.setPullToRefreshOverScrollEnabled(false);

        listView = pullToRefreshListView.getRefreshableView();

        usedSizeText = (TextView) findViewById(R.id.tv_sd_used);

        adapter = new DownloadedAdapter(this, mediaItems);
        listView.setAdapter(adapter);

        pullToRefreshListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once the end is known, requests past it are dropped. Example: lastPage 2 and
                // currentPage 2 give 3 > 2, so nothing loads; while lastPage is -1 the next page
                // is always requested.
                if (lastPage >= 0 && (currentPage + 1) > lastPage) {
                    return;
                }
                new LoadPageTask().exe(new Integer[]{currentPage + 1});
            }

        });


        pullToRefreshListView.setRefreshing();
        loadData();
    }

    private void loadData() {
        showLoading();
        // Both tasks start together: page 0 fills the list while the size task reads all records
        // for the count and size text.
        new LoadPageTask().exe(new Integer[]{0});
        new CalcSizeTask().exe(new Void[0]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The checker is rebuilt on every resume with this screen's listener, and syncPlayState
        // then marks whatever is playing now, covering changes made while the screen was paused.
        playbackController = FmPlayingChecker.create(this, rootLayout, pullToRefreshListView, playbackListener);
        playbackController.start();
        syncPlayState();
    }

    @Override
    protected void onDestroy() {
        playbackController = null;
        super.onDestroy();
    }

    // 同步正在播放的状态
    private void syncPlayState() {
        updatePlayingState(mediaItems);
    }

    // 更新正在播放的状态信息
    private void updatePlayingState(List<MediaItem> items) {
        if (playbackController == null) {
            return;
        }
        MediaItem playingItem = playbackController.getPlayingItem();
        if (playingItem == null || items == null) {
            return;
        }
        for (MediaItem mi : items) {
            if (mi.getExtra() != null && mi.getExtra() instanceof ItemExtra) {
                ItemExtra extra = (ItemExtra) mi.getExtra();
                if (playingItem.getId().equals(mi.getId())) {
                    mi.setProgress(playingItem.getProgress());
                    extra.setListened(true);
                } else {
                    extra.setListened(false);
                }
            }
        }
        adapter.notifyDataSetChanged();

    }

    // 转换为MediaItem
    private MediaItem toMediaItem(DownloadListenDirInfo d) {
        MediaItem mi = new MediaItem();
        mi.setAnchor(d.getAnchor());
        mi.setFileSize(d.getFileSize());
        mi.setTitle(d.getChapterName());
        // The id takes the form "<radioId>_<chapterId>"; deletion splits it on "_" and uses
        // element 1. Example: radio 12 and chapter "345" give "12_345", which yields "345".
        mi.setId(d.getFmRadioId() + "_" + d.getChapterID());
        mi.setSource(d.getFromSource());
        mi.setLogo(d.getFmRadioLogo());
        mi.setFilePath(DownloadListenManager.getDownedFilePath(d.getFilePath(), d.getFmRadioId(), d.getChapterID()));
        mi.setUrl(d.getFileUrl());
        mi.setPageIndex(String.valueOf(d.getPageIndex()));
        mi.setSort(d.getSort());
        if (!TextUtils.isEmpty(d.getFileTime())) {
            // fileTime holds seconds and is converted to milliseconds for formatDuration; "125"
            // becomes 125000. Integer.parseInt throws NumberFormatException on non-numeric text.
            int duration = Integer.parseInt(d.getFileTime()) * 1000;
            mi.setDuration(duration);
        }
        ItemExtra extra = new ItemExtra();
        // The record's heard flag becomes newFlag, while the playing mark always starts false
        // until updatePlayingState sets it.
        extra.setNewFlag(d.getIsListened());
        extra.setListened(false);
        extra.setRadioName(d.getFmRadioName());
        mi.setExtra(extra);
        return mi;
    }

    /**
     * Removes the first record matching both the radio and the chapter.
     */
    private void removeDownloaded(String radioId, String chapterId) {
        if (downloadedDirInfos == null) {
            return;
        }

        for (DownloadListenDirInfo d : downloadedDirInfos) {
            if (d.getFmRadioId().equals(radioId) && chapterId.equals(d.getChapterID())) {
                downloadedDirInfos.remove(d);
                // Leaving the for-each right after remove avoids the
                // ConcurrentModificationException its iterator would throw on the next step.
                break;
            }
        }
    }

    /**
     * Recomputes the byte total from downloadedDirInfos, rewrites the summary text and posts the
     * count with the raw byte total, so it must run after a removal to reflect it.
     */
    private void refreshUsage() {
        if (downloadedDirInfos == null) {
            return;
        }
        long usedSize = 0L;
        for (DownloadListenDirInfo d : downloadedDirInfos) {
            usedSize += d.getFileSize();
        }

        // 1048576 is 1024 × 1024, so bytes become megabytes; 5242880 bytes give 5.0, and a zero or
        // negative total shows 0.0.
        float size = usedSize <= 0 ? 0.0f : (float) usedSize / 1048576.0f;
        usedSizeText.setText("已下载共" + downloadedDirInfos.size() + "集， " + "占用" + (size != 0 ? NetworkUtils.formatSize(size) : 0.0f) + "M");

        EventBus.getDefault().post(new DownloadedSummaryEvent(radioId, downloadedDirInfos.size(), usedSize));

    }

    /**
     * True only when every row carrying an ItemExtra has newFlag "1"; rows without one are
     * skipped, and an empty list yields true. The loop stops at the first unheard row.
     */
    private boolean isAllListened() {
        boolean allListened = true;
        for (MediaItem mi : adapter.getItems()) {
            if (mi.getExtra() == null || !(mi.getExtra() instanceof ItemExtra)) {
                continue;
            }
            ItemExtra extra = (ItemExtra) mi.getExtra();
            allListened = "1".equals(extra.getNewFlag());
            if (!allListened) {
                break;
            }
        }
        return allListened;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.fib_title_left:
                finish();
                break;

            case R.id.btn_title_right:
                // radioId was built from a long, so Long.valueOf parses it back.
                ListenProgramActivity.start(this, Long.valueOf(radioId));
                break;
            default:
                break;

        }
    }

    // 播放参数
    private FmPlayingChecker.PlayInfoBuilder buildPlayParams(MediaItem mi) {
        // The cast holds for rows built by toMediaItem, all of which carry an ItemExtra.
        return FmPlayingChecker.build(mi, ((ItemExtra) mi.getExtra()).getRadioName(), TAG);
    }

    /**
     * When the player has a current item, it finds the first playlist entry with the removed row's
     * id and calls refresh on it.
     */
    private void syncPlayerItem(MediaItem removed) {
        if (PlaybackControl.getInstance().getCurrentItem() == null || removed == null) {
            return;
        }
        for (MediaItem mi : PlaybackControl.getInstance().getPlaylist()) {
            if (mi.getId().equals(removed.getId())) {
                mi.refresh();
                return;
            }
        }
    }

    /**
     * Turns milliseconds into minutes and seconds padded to two digits: 125000 gives m=2 and ss=5,
     * so "02' 05''". Minutes are not capped, so 3723000 gives "62' 03''"; zero or negative input
     * gives the default text.
     */
    public String formatDuration(int duration) {
        String s = "00' 00''";
        if (duration <= 0) {
            return s;
        }
        int m = duration / 1000 / 60;
        int ss = duration / 1000 % 60;
        s = (m < 10 ? ("0" + m) : m) + "' " + (ss < 10 ? ("0" + ss) : ss) + "''";
        return s;
    }

    // 重置播放条目相关显示信息
    private void resetItemState(MediaItem item) {
        if (item.getExtra() != null && item.getExtra() instanceof ItemExtra) {
            ((ItemExtra) item.getExtra()).setListened(false);
        }
        adapter.notifyDataSetChanged();
    }

    // 计算文件大小
    private class CalcSizeTask extends BackgroundTask {
        @Override
        protected void onPreExecute() {
            // The summary shows placeholder text until onPostExecute writes the real result and
            // sets the flag.
            sizeCalculated = false; // 标记计算中
            usedSizeText.setText("已下载集数：计算中... ，  "
                + "占用大小：计算中...");
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return calculateSize((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showSizeText((String) result);
        }

        protected String calculateSize(Void... params) {
            float size = 0.0f;
            long usedSize = 0L;
            List<DownloadListenDirInfo> results = DownloadListenManager.getDownloadDirChildrenForSize(
                ListenDownloadedDetailActivity.this,
                radioId);
            // Null or empty results leave downloadedDirInfos unchanged, and the text then reports
            // 0 episodes.
            if (results != null && results.size() > 0) {
                downloadedDirInfos = results;
                for (DownloadListenDirInfo i : results) {
                    usedSize += i.getFileSize();
                }
            }
            size = usedSize <= 0 ? 0.0f : (float) usedSize / 1048576.0f;
            // Produces the same text format that refreshUsage writes after a deletion.
            return "已下载共" + (results == null ? 0 : results.size()) + "集， " + "占用"
                + (size != 0 ? NetworkUtils.formatSize(size) : 0.0f) + "M";
        }

        protected void showSizeText(String text) {
            usedSizeText.setText(text);
            sizeCalculated = true;
        }
    }

    // 加载页面
    class LoadPageTask extends BackgroundTask {
        /**
         * Kept so showPage can derive the last page when this page comes back empty.
         */
        private int page;

        @Override
        protected Object doInBackground(Object[] params) {
            return loadPage((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showPage((List<MediaItem>) result);
        }

        protected List<MediaItem> loadPage(Integer... params) {
            page = params[0];

            List<DownloadListenDirInfo> results = DownloadListenManager.getDownloadDirChildrenForPage(
                ListenDownloadedDetailActivity.this,
                radioId, page);
            List<MediaItem> items = null;
            if (results != null && results.size() > 0) {
                items = new ArrayList<MediaItem>();
                for (DownloadListenDirInfo d : results) {
                    items.add(toMediaItem(d));
                }
                // The page only advances when rows came back, so an empty page leaves currentPage
                // unchanged.
                currentPage = page; // 成功加载时，更新当前页
            }
            return items;
        }

        protected void showPage(List<MediaItem> items) {
            hideLoading();
            // 下拉条复位
            pullToRefreshListView.onRefreshComplete();
            // 显示条目
            if (items != null && items.size() > 0) {
                // The playing state is set before the rows are appended, so a newly shown row that
                // is playing appears marked at once.
                updatePlayingState(items);// 更新播放状态

                mediaItems.addAll(items);// 缓存条目数据
                adapter.setItems(mediaItems);
            }
            // 记录到最后一页
            else {
                // 更新当前页和最后一页
                currentPage = lastPage = page - 1;
                pullToRefreshListView.setLoadingState(2);
                // Disabling the mode stops any further load-more triggers.
                pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }
    }

    // 本地下载数据
    class DownloadedAdapter extends BaseListAdapter<MediaItem> {

        public DownloadedAdapter(Context context, List<MediaItem> items) {
            super(context, items);
        }

        /**
         * Gives the playback listener and isAllListened access to the rows the adapter is showing.
         */
        public List<MediaItem> getItems() {
            return items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and their views cached in the tag, so recycled rows only
            // rebind data.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                    R.layout.listen_downloaded_detail_item, parent,
                    false);
                holder = new ViewHolder();

                holder.deleteButton = (Button) convertView.findViewById(R.id.delete);
                holder.playFlag = (ImageView) convertView
                    .findViewById(R.id.play_flag);
                holder.layout = (RelativeLayout) convertView
                    .findViewById(R.id.layout);
                holder.timeView = (TextView) convertView
                    .findViewById(R.id.time);
                holder.sizeView = (TextView) convertView
                    .findViewById(R.id.usage_sd);

                holder.titleView = (TextView) convertView.findViewById(R.id.title);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MediaItem item = items.get(position);

            ItemExtra extra = null;
            if (item.getExtra() != null && item.getExtra() instanceof ItemExtra) {
                extra = (ItemExtra) item.getExtra();
            }
            // Heard chapters show no drawable; any other flag puts the "new" drawable to the right
            // of the title, with 5dp padding.
            if (extra != null && "1".equals(extra.getNewFlag())) {
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                                        null);
            } else {
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                        getResources().getDrawable(R.drawable.listen_downloaded_new),
                                        null);
                holder.titleView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 5));
            }
            // The playing row shows the play flag and a red title, while other rows hide the flag
            // and use black.
            if (extra.getListened()) {
                holder.playFlag.setVisibility(View.VISIBLE);
                holder.titleView.setTextColor(getResources().getColor(R.color.red1));
            } else {
                holder.playFlag.setVisibility(View.GONE);
                holder.titleView.setTextColor(getResources().getColor(R.color.black2));
            }
            holder.titleView.setText(item.getTitle());
            holder.timeView.setText(formatDuration(item.getDuration()));

            // Bytes become megabytes; a zero size prints as "0.0M".
            float size = item.getFileSize() / 1048576.0f;
            holder.sizeView.setText((size > 0 ? NetworkUtils.formatSize(size) : size) + "M");

            holder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The player gets the whole adapter list and the tapped position, not just the
                    // single item.
                    playbackController.play(buildPlayParams(items.get(position)),
                                            items, position);
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // removeDownloaded and refreshUsage depend on the list that CalcSizeTask
                    // fills, so deletion waits for it.
                    if (!sizeCalculated) {
                        showToast("正在计算文件中，请稍后再尝试删除");
                        return;
                    }
                    String msg = FmPlayingChecker.isPlaying(item) ?
                                            getResources().getString(R.string.listen_delete_playing_file) : "确定删除该音频？";
                    DownLoadAlertDialog.buildDialog(
                        context,
                        "删除提示",
                        msg,
                        null,
                        null,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (FmPlayingChecker.isPlaying(item)) {
                                    // Playback is paused before the file under it is removed.
                                    playbackController.getControl().send(PlaybackControl.PlaybackCommand.PAUSE);
                                }
                                String chapterId = item.getId().split("_")[1];
                                DownloadListenManager.removeFile(context, radioId, chapterId);
                                // The row is dropped from the adapter list and setItems redraws it
                                // before the stored records and summary are updated.
                                MediaItem mi = items.get(position);
                                items.remove(mi);
                                setItems(items);

                                removeDownloaded(radioId, chapterId);// 移除
                                refreshUsage(); // 刷新
                                try {
                                    // Only when the player's list came from this screen and this
                                    // column: the playlist is replaced by the shortened list,
                                    // deleting a row before the playing index calls playNext, and
                                    // deleting the playing row calls playAt on the same index,
                                    // which now holds the following row. Deletions after the
                                    // playing index need no change.
                                    if (TAG.equals(playbackController.getTag()) && playbackController.isCurrentRadio(radioId)) {
                                        playbackController.getControl().setPlaylist(items);// 重置播放列表

                                        int playingIndex = playbackController.getPlayingIndex();// 获取正在播放的索引，主要用于播放器播放列表同步
                                        if (position < playingIndex) {// 删除前面
                                            playbackController.playNext();
                                        }
                                        else if (position == playingIndex) {// 删除正在播放的
                                            playbackController.playAt(playingIndex);
                                        }
                                    } else {
                                        // 同步播放器条目
                                        syncPlayerItem(mi);
                                    }
                                } catch (Exception e) {
                                }

                                // Deleting the last row closes the screen.
                                if (items.size() <= 0) {
                                    finish();
                                }
                            }
                        }, null, true, true
                    ).show();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView titleView;
            RelativeLayout layout;
            TextView timeView;
            TextView sizeView;
            Button deleteButton;
            ImageView playFlag;
        }
    }

    // 列表条目持有的额外信息
    public class ItemExtra {
        public boolean listened;// 是否正在播放
        public String newFlag; // 收听标识：1表示已收听，否则显示新标识
        public String radioName;

        /**
         * Defaults: not playing, newFlag "0" so the new marker shows, and an empty radio name.
         */
        public ItemExtra() {
            listened = false;
            newFlag = "0";
            radioName = "";
        }

        public String getNewFlag() {
            return newFlag;
        }

        public void setNewFlag(String newFlag) {
            this.newFlag = newFlag;
        }

        public boolean getListened() {
            return listened;
        }

        public void setListened(boolean listened) {
            this.listened = listened;
        }

        public void setRadioName(String name) {
            this.radioName = name;
        }

        public String getRadioName() {
            return radioName;
        }

    }

}
