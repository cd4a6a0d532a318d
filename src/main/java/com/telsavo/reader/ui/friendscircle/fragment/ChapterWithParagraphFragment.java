/*
 * Chapter comment list that, once its views are bound, asks the base fragment for comments of type
 * code 3.
 */
package com.telsavo.reader.ui.friendscircle.fragment;

public class ChapterWithParagraphFragment extends BaseChapterCommentFragment {

    public static ChapterWithParagraphFragment newInstance(){
        return new ChapterWithParagraphFragment();
    }

    @Override
    public void bindViews() {
        loadCommentsOfType(3);
    }
}
