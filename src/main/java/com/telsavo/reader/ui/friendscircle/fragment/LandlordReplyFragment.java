/*
 * Loads replies exactly as AllReplyFragment does, with arguments built the same way. The only
 * difference is that normalOrder returns 2, so the first page comes from the listReplyPageOf
 * endpoint.
 */
package com.telsavo.reader.ui.friendscircle.fragment;

/**
 * 帖子详情页的"只看楼主"页：与全部回复同样加载，排序码为 2 正序、4 倒序。
 */
public class LandlordReplyFragment extends AllReplyFragment {

    public static LandlordReplyFragment newInstance(long commentId, long circleId, long postThreadId, boolean isLocationEnabled) {
        LandlordReplyFragment fragment = new LandlordReplyFragment();
        fragment.setArguments(createArguments(commentId, circleId, postThreadId, isLocationEnabled));
        return fragment;
    }

    @Override
    protected int normalOrder() {
        return 2;
    }
}
