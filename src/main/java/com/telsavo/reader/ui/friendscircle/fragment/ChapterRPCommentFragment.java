/*
 * Chapter comment list that, once its views are bound, asks the base fragment for comments of type
 * code 4.
 */
package com.telsavo.reader.ui.friendscircle.fragment;

public class ChapterRPCommentFragment extends BaseChapterCommentFragment {

    public static ChapterRPCommentFragment newInstance(){
        return new ChapterRPCommentFragment();
    }

    @Override
    public void bindViews() {
        loadCommentsOfType(4);
    }
}
