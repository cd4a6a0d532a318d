/*
 * Base activity that creates a presenter and attaches the activity to it as its view. It then sets
 * the window and content layout and calls initView, initListeners and initData in that order. The
 * presenter is detached in onDestroy.
 */
package com.telsavo.display.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.callback.BaseCallback;
import app.presenter.BasePresenter;

public abstract class BaseActivity<T extends BasePresenter, V extends BaseCallback> extends AppCompatActivity {

	public Context context;
	public View contentView;
	public T presenter;

	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化 Presenter
		presenter = createPresenter();
		// The unchecked cast relies on the subclass also implementing V.
		presenter.attachView((V) this);

		this.context = this;

		// 窗口设置
		if (!hasTitleBar()) {
			// The title feature is requested before the content view is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		// 初始化资源
		int layoutId = getLayoutId();

		// A layout id of zero or below skips inflation, leaving contentView null.
		if (layoutId > 0) {
			contentView = LayoutInflater.from(context).inflate(layoutId, null);
			setContentView(contentView);
		}

		// 初始化 View
		initView();
		initListeners();
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 解绑 View
		presenter.detachView();
	}

	public abstract T createPresenter();

	public abstract int getLayoutId();

	public abstract void initData();

	public void initView() {
	}

	public abstract void initListeners();

	public boolean hasTitleBar() {
		return true;
	}
}
