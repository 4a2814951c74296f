package com.syledex.android.widgets.pulltorefresh;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.syledex.android.mvc.AsyncExecutor;
import com.syledex.android.mvc.AsyncWorker;
import com.syledex.core.android.lang.entity.DataSet;
import com.syledex.core.android.lang.entity.Entity;
import com.syledex.core.android.lang.entity.Paging;

import java.util.List;

/**
 * Connects pull gestures to one shared AsyncWorker. Pulling down reloads page 1, and pulling up
 * asks for the next page of the same Paging.
 */
public class AsyncOnRefreshListener<T extends View, E extends Entity<?>> implements
        PullToRefreshBase.OnRefreshListener2<T> {

    public static interface RefreshAsyncWorker<E extends Entity<?>> {

        /**
         * clear is true after a pull down (page 1 replaces the list) and false after a pull up.
         */
        void callback(List<E> results, boolean clear) throws Exception;

        DataSet<E> execute(Paging paging) throws Exception;
    }

    RefreshAsyncWorker<E> refreshWorker;

    PullToRefreshBase<T> refreshView;

    Paging paging = new Paging();

    private AsyncExecutor executor;
    boolean pulingUp;
    private boolean showRefreshProgress = true, showMoreProgress = true;

    private AsyncWorker<DataSet<E>> loadWorker = new AsyncWorker<DataSet<E>>() {

        public void error(Throwable error) {
            // A failed pull up gives its page back, so the next pull up asks for it again.
            if (pulingUp && paging != null)
                paging.setCurrentPage(paging.getCurrentPage() - 1);
            if (refreshView != null)
                refreshView.onRefreshComplete();
        }

        @Override
        public DataSet<E> execute() throws Exception {
            try {
                return refreshWorker.execute(paging);
            } catch (final Exception e) {
                // The executor only reports the failure, so the refresh is ended on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        error(e);
                    }
                });
                throw e;
            }
        }

        @Override
        public void callback(DataSet<E> result) {
            try {
                refreshWorker.callback(result, !pulingUp);
            } catch (Exception e) {
                // A failing callback still ends the refresh through the error path. The return
                // keeps onRefreshComplete from running twice.
                error(e);
                return;
            }
            if (refreshView != null)
                refreshView.onRefreshComplete();
        }
    };

    public AsyncOnRefreshListener(AsyncExecutor executor, RefreshAsyncWorker<E> loadWorker) {
        this.executor = executor;
        this.refreshWorker = loadWorker;
    }

    public void executeAsyncTask() {
        // The last pull direction picks which progress flag applies.
        executor.executeTask(loadWorker, pulingUp ? showMoreProgress : showRefreshProgress);
    }

    public void executeAsyncTask(boolean showProgress) {
        executor.executeTask(loadWorker, showProgress);
    }

    public Paging getPaging() {
        return paging;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<T> refreshView) {
        pulingUp = false;
        if (paging != null)
            paging.setCurrentPage(1);
        executeAsyncTask();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<T> refreshView) {
        pulingUp = true;
        // The page is advanced before the load and taken back if it fails. For example,
        // pull-down then two pull-ups requests page 3.
        if (paging != null)
            paging.setCurrentPage(paging.getCurrentPage() + 1);
        executeAsyncTask();
    }

    public void setRefreshView(PullToRefreshBase<T> refreshView) {
        this.refreshView = refreshView;
    }

    /**
     * @param showMoreProgress
     *            the showMoreProgress to set
     */
    public void setShowMoreProgress(boolean showMoreProgress) {
        this.showMoreProgress = showMoreProgress;
    }

    /**
     * @param showRefreshProgress
     *            the showRefreshProgress to set
     */
    public void setShowRefreshProgress(boolean showRefreshProgress) {
        this.showRefreshProgress = showRefreshProgress;
    }

}
