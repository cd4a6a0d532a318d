/*
 * Connects a listening page to the shared PlaybackControl singleton. It registers the page's
 * listener, turns a chapter or a recent-listen record into a MediaItem and starts it, and reports
 * which item and program are current. Item ids have the form "{fmRadioId}_{chapterId}", and the
 * program checks, the recent-listen path and build all depend on that shape. playChapter stores
 * the chapter as recently heard and then plays it through playRecent and play. play sets the tag,
 * then the playlist, then the start index, in that order.
 */
package com.telsavo.reader.ui.listen;

import android.app.Activity;
import android.view.View;

import com.telsavo.media_library.mediaManage.MediaItem;
import com.telsavo.media_library.mediaManage.PlaybackControl;
import com.telsavo.reader.db.DatabaseHelper;
import com.telsavo.reader.db.po.ListenRecent;
import com.telsavo.reader.net.download_support_resume.bean.DownLoadListenInfo;
import com.telsavo.reader.net.download_support_resume.manage.DownloadListenManager;
import com.telsavo.reader.net.response.ProgramListsBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 节目页面与播放器(PlaybackControl)之间的桥：注册页面的播放监听，按页面的播放参数开始播放，
 * 并回答"正在播放什么"。
 */
public class FmPlayingChecker {

    private final Activity activity;
    /**
     * Typed as Object and handed to PlaybackControl.setListener unchanged; refresh reports to it
     * only when it is a MediaStateListener.
     */
    private final Object listener;
    private final PlaybackControl control = PlaybackControl.getInstance();
    /** 节目的页数(章节列表按页加载) */
    private int pageCount;

    private FmPlayingChecker(Activity activity, Object listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** 创建，start() 后开始接收播放回调 */
    public static FmPlayingChecker create(Activity activity, View rootLayout, View listView, Object listener) {
        // Nothing is registered with the player until start is called.
        return new FmPlayingChecker(activity, listener);
    }

    /** 创建并立即接收播放回调 */
    public static FmPlayingChecker attach(Activity activity, View rootLayout, View listView, Object listener) {
        FmPlayingChecker checker = new FmPlayingChecker(activity, listener);
        checker.start();
        return checker;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void start() {
        control.setListener(activity, listener);
    }

    /** 把当前播放的条目和状态再告诉一次页面的监听 */
    public void refresh() {
        // If nothing is loaded in the player, the listener receives no call at all.
        MediaItem item = control.getCurrentItem();
        if (item == null || !(listener instanceof com.telsavo.media_library.mediaManage.listener.MediaStateListener)) {
            return;
        }
        com.telsavo.media_library.mediaManage.listener.MediaStateListener l =
                (com.telsavo.media_library.mediaManage.listener.MediaStateListener) listener;
        // onMediaChanged comes first so the page knows which item the following playing or paused
        // call refers to; an item in neither state gets only onMediaChanged.
        l.onMediaChanged(item);
        if (control.isPlaying()) {
            l.onPlaying(item);
        } else if (control.isPaused()) {
            l.onPaused(item);
        }
    }

    /** 条目正在播放(或暂停中) */
    public static boolean isPlaying(MediaItem item) {
        PlaybackControl control = PlaybackControl.getInstance();
        MediaItem current = control.getCurrentItem();
        // Matches on id only, so the same chapter rebuilt by playRecent still counts as playing; a
        // current item that is neither playing nor paused gives false.
        return current != null && item != null && current.getId().equals(item.getId())
                && (control.isPlaying() || control.isPaused());
    }

    /** 节目的某一集正在播放(或暂停中) */
    public static boolean isPlaying(String fmRadioId) {
        PlaybackControl control = PlaybackControl.getInstance();
        MediaItem current = control.getCurrentItem();
        // The trailing underscore stops program "1" from matching item "12_34", while program "12"
        // does match it.
        return current != null && current.getId().startsWith(fmRadioId + "_")
                && (control.isPlaying() || control.isPaused());
    }

    public PlaybackControl getControl() {
        return control;
    }

    public MediaItem getPlayingItem() {
        return control.getCurrentItem();
    }

    public MediaItem getCurrentMediaItem() {
        return control.getCurrentItem();
    }

    public boolean hasPlaySource() {
        return control.getCurrentItem() != null;
    }

    public String getTag() {
        return control.getTag();
    }

    public boolean isCurrentRadio(String fmRadioId) {
        MediaItem current = control.getCurrentItem();
        return current != null && current.getId().startsWith(fmRadioId + "_");
    }

    public boolean isPlaying() {
        return control.isPlaying();
    }

    public boolean isPaused() {
        return control.isPaused();
    }

    public int getPlayingIndex() {
        return control.getPlayingIndex();
    }

    public void playNext() {
        control.send(PlaybackControl.PlaybackCommand.NEXT);
    }

    public void playAt(int index) {
        control.playAt(index);
    }

    /** 播放列表 items，从 position 开始 */
    public void play(PlayInfoBuilder info, List<MediaItem> items, int position) {
        control.setTag(info.tag);
        // The items are copied into a new list, so later changes to the caller's list do not alter
        // the player's playlist.
        control.setPlaylist(new ArrayList<>(items));
        // The tag and playlist are set before playAt, so the index refers to the new list.
        control.playAt(position);
    }

    /** 播放节目的一集(已下载时播放文件)，并记为最近收听 */
    public void playChapter(PlayInfoBuilder info, int pageIndex, ProgramListsBean.ProgramChapterInfo chapter) {
        ListenRecent recent = new ListenRecent();
        recent.setFmRadioId(info.programId);
        recent.setChapterId(String.valueOf(chapter.getId()));
        recent.setChapterName(chapter.getName());
        recent.setPageIndex(pageIndex);
        // The chapter's getDownloadUrlLow url becomes the item's url in playRecent.
        recent.setFileUrl(chapter.getDownloadUrlLow());
        // The record is saved before playback is started.
        DatabaseHelper.getInstance(activity).saveListenRecent(recent);
        playRecent(info, recent);
    }

    /** 播放最近收听的一集 */
    public void playRecent(PlayInfoBuilder info, ListenRecent recent) {
        MediaItem item = new MediaItem();
        // Builds the id that isPlaying, isCurrentRadio and build parse; program 12 with chapter 34
        // gives "12_34".
        item.setId(recent.getFmRadioId() + "_" + recent.getChapterId());
        item.setTitle(recent.getChapterName());
        item.setSource(info.source);
        item.setLogo(info.cover);
        item.setPageIndex(String.valueOf(recent.getPageIndex()));
        // The item gets both a local ".mp3" path for the downloaded copy and the remote url.
        item.setFilePath(DownLoadListenInfo.getNormalFilePath(recent.getFmRadioId(), recent.getChapterId(), ".mp3"));
        item.setUrl(recent.getFileUrl());
        // Plays a one-item playlist starting at index 0.
        play(info, Collections.singletonList(item), 0);
    }

    public static PlayInfoBuilder newPlayInfoBuilder() {
        return new PlayInfoBuilder();
    }

    /** 已下载条目的播放参数，条目 id 为 "{fmRadioId}_{chapterId}" */
    public static PlayInfoBuilder build(MediaItem item, String programName, String tag) {
        PlayInfoBuilder builder = new PlayInfoBuilder();
        // Takes the part before the first underscore, so "12_34" gives programId "12".
        builder.setProgramId(item.getId().split("_")[0]);
        builder.setProgramName(programName);
        builder.setSource(item.getSource());
        builder.setCover(item.getLogo());
        builder.setTag(tag);
        return builder;
    }

    /**
     * Only the program id and tag are set, so playRecent with this builder gives its item a null
     * source and a null logo.
     */
    public static PlayInfoBuilder buildPlayInfo(ListenRecent recent, String tag) {
        PlayInfoBuilder builder = new PlayInfoBuilder();
        builder.setProgramId(recent.getFmRadioId());
        builder.setTag(tag);
        return builder;
    }

    /** 播放参数：节目、来源、封面、发起播放的页面 */
    public static class PlayInfoBuilder {
        /**
         * play reads tag, playChapter reads programId, and playRecent reads source and cover.
         */
        private String programId;
        private String programName;
        private String source;
        private String cover;
        private String tag;
        private String activityName;

        public void setProgramId(String programId) {
            this.programId = programId;
        }

        public void setProgramName(String programName) {
            this.programName = programName;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }
    }
}
