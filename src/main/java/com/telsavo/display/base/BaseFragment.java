/*
 * Base fragment that creates its presenter in onCreate and attaches the fragment to it as V. It
 * inflates getLayoutId in onCreateView and calls initView, initData and initListeners from
 * onViewCreated, loading data before listeners. The presenter stays attached until onDestroy, so
 * it outlives any destroyed and recreated views.
 */
package com.telsavo.display.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.callback.BaseCallback;
import app.presenter.BasePresenter;

public abstract class BaseFragment<T extends BasePresenter, V extends BaseCallback> extends Fragment {

	public T presenter;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The cast throws ClassCastException when the host is not an AppCompatActivity.
		AppCompatActivity activity = (AppCompatActivity) context;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化 Presenter
		presenter = createPresenter();
		presenter.attachView((V) this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// A zero id falls back to Fragment's own onCreateView.
		if (getLayoutId() != 0) {
			return inflater.inflate(getLayoutId(), null);
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 解绑 View
		presenter.detachView();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// 初始化资源
		initView(view);
		initData(view);
		initListeners(view);
	}

	public abstract T createPresenter();

	public abstract void initView(View view);

	public abstract void initListeners(View view);

	public abstract int getLayoutId();

	public abstract void initData(View view);
}
