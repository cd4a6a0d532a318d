/*
 * Circle list that loads its data through the base fragment using list type 1.
 */
package com.telsavo.reader.ui.friendscircle.fragment;

/**
 * 圈子 热门
 */
public class CircleHotFragment extends BaseCircleFragment {

    public static CircleHotFragment newInstance(){
        return new CircleHotFragment();
    }
    @Override
    public void loadData() {
        loadByListType(1);
    }

}
