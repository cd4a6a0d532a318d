/*
 * Chapter comment list that, once its views are bound, asks the base fragment for comments of type
 * code 1.
 */
package com.telsavo.reader.ui.friendscircle.fragment;

public class ChapterAllCommentFragment extends BaseChapterCommentFragment {

    public static ChapterAllCommentFragment newInstance(){
        return new ChapterAllCommentFragment();
    }

    @Override
    public void bindViews() {
        loadCommentsOfType(1);
    }
}
