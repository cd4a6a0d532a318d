/*
 * Groups child card modules under one parent module. Its own release, onCreate and onDestroy run
 * first, then the same call goes to each non-null child in list order. The container is made
 * lazily by createContainer on the first addChild. Child root views go into it only when
 * usesContainer returns true; otherwise a subclass must attach them itself.
 */
package app.card.feed;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合模块
 */
public abstract class CompositeView extends CardModule {

    /**
     * 模块容器自定义
     *
     * @return null 或自定义视图
     */
    public ViewGroup createContainer() {
        return null;
    }

    /**
     * 是否使用容器
     * 若使用 则直接添加子模块视图到容器
     * 否则交由子类控制添加视图逻辑
     *
     * @return true 或 false
     */
    public boolean usesContainer() {
        return false;
    }

    public List<CardModule> children = new ArrayList<>();
    public ViewGroup container;

    public CompositeView(Context context) {
        super(context);
    }

    @Override
    public void release() {
        super.release();
        // A child that throws ends the loop, so children later in the list are not released; the
        // exception is only printed.
        try {
            for (CardModule cell : children) {
                if (cell != null) {
                    cell.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            for (CardModule cell : children) {
                if (cell != null) {
                    cell.onCreate();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            for (CardModule cell : children) {
                if (cell != null) {
                    cell.onDestroy();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addChild(CardModule cell) {
        // Duplicates are matched by equals and not re-added, but the container step below still
        // runs, so a known child whose view was detached gets reattached.
        if (!children.contains(cell)) {
            children.add(cell);
        }
        if (container == null) {
            container = createContainer();
        }
        if (container != null && usesContainer() && cell.getRootView().getParent() != container) {
            container.addView(cell.getRootView());
        }
    }
}
