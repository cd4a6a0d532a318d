/*
 * Chapter comment list that, once its views are bound, asks the base circle fragment for comments
 * of type code 2.
 */
package com.telsavo.reader.ui.friendscircle.fragment;

public class ChapterWithoutParagraphFragment extends BaseChapterCommentFragment {

    public static ChapterWithoutParagraphFragment newInstance(){
        return new ChapterWithoutParagraphFragment();
    }

    @Override
    public void bindViews() {
        loadCommentsOfType(2);
    }
}
