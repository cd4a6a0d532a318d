package com.telsavo.reader.ui.search.fragment;

import com.telsavo.reader.ui.base.BaseFragment;

/**
 * 搜索 Fragment 的抽象基类。
 */
public abstract class BaseSearchFragment extends BaseFragment {
}
