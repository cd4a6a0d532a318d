/*
 * A thread list that records the last thread type it was asked for in threadType2, starting at 9,
 * and returns it as the default type. The load, load-more and resume-refresh paths store the type
 * first and then call the inherited loaders. Load-more passes the keyword saved by updateMark,
 * while resume-refresh resets counts and passes null. Once the view exists, an exposure tracker is
 * bound to commentListView and handed to setPresenter; refreshThreads starts it and loadNextPage
 * cancels it. A comment-sent event inserts the new comment only for types 0 and 9.
 */
package com.telsavo.reader.ui.friendscircle.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.telsavo.reader.net.bean.CommentBean;

import app.event.CommentEvent;
import app.exposure.ExposureConfig;
import app.exposure.ExposureTracker2;
import app.exposure.ListviewExposureParameter;
import app.badge.BadgeDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllThreadFragment extends ThreadFragment{

    /**
     * Null until onViewCreated builds it, so refreshThreads and loadNextPage check it before use.
     */
    public ExposureTracker2 presenter10;
    public int threadType2 = 9;
    public String keyword;

    public AllThreadFragment(){
        // The constructor runs before any lifecycle callback, so the inherited flag is already set
        // when view setup starts.
        this.ownerOnly = true;
    }


    @Override
    public int getDefaultThreadType() {
        return threadType2;
    }

    @Override
    public void loadThreads(int threadType) {
        this.threadType2 = threadType;
        loadData(threadType);
    }

    @Override
    public void loadMore(int threadType) {
        this.threadType2 = threadType;
        // Uses the keyword stored by updateMark, which stays null until that method is called.
        reloadPage(threadType, keyword);
    }

    @Override
    public void refreshOnResume(int threadType) {
        // Counts are reset before the reload, and any stored keyword is ignored because null is
        // passed.
        resetCount();
        threadType2 = threadType;
        this.reloadPage(threadType2, null);
    }

    @Override
    public void updateMark(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void initHeader() {
        showDialogWithOneButton(2131232095,
                getString(2131821567), getString(2131822591), null, null);
    }

    public void refreshThreads() {
        if (presenter10 != null) {
            presenter10.start();
        }
    }

    public void setThreadType(int type){
        this.threadType2 = type;
    }

    public void loadNextPage() {
        if (presenter10 != null) {
            presenter10.cancelTracking();
        }
    }


    /**发送评论后返回的结果*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendThreadCommentSuccEvent(CommentEvent event){
        //添加徽章
        BadgeDialog.showBadges(context, 7);
        // Only types 0 and 9 react to the event; for example, with type 1 the new comment is not
        // inserted at all.
        if (this.threadType2 == 0 || this.threadType2 == 9){
            CommentBean comment = event.getComment();
            if (null!= comment){
                if (this.threadType2==9) {
                    //精彩评论要排除："章节评论"
                    if (comment.getChapterId() > 0) {
                        return;
                    }
                }
            }

            resetIpRegion(comment);

            adapter.insertComment(comment);
            if (adapter.getItems()!=null){
                // A list of fewer than 10 items after the insert is treated as fully loaded, so
                // with 3 items loading is hidden and the list is marked as ended.
                if (adapter.getItems().size()<10) {
                    hideLoading2();
                    commentListView.setLoadEnd();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);

        // Built only after super.onViewCreated has returned; the exposure interval is read from
        // ExposureConfig.
        presenter10 = new ExposureTracker2(commentListView, ExposureConfig.Companion.getExposureInterval());
        ListviewExposureParameter parameter = new ListviewExposureParameter();
        parameter.setPageModule("quanziDetail");

        presenter10.setParameter(parameter);
        // The tracker kept in presenter10 is the same instance given to the base class.
        setPresenter(presenter10);
    }
}
