/*
 * Circle list that loads its data through the base fragment using list type 0.
 */
package com.telsavo.reader.ui.friendscircle.fragment;

/**
 * 圈子 关注
 */
public class CircleAttentionFragment extends BaseCircleFragment {

    public static CircleAttentionFragment newInstance(){
        return new CircleAttentionFragment();
    }

    @Override
    public void loadData() {
        loadByListType(0);
    }

}
