/*
 * Reads the cached home info on a background thread through
 * GamePreferencesManager.getHomeInfoBean, then hands it to the callback on the main thread in
 * onPostExecute. The bean can be null when nothing has been cached.
 */
package com.vivo.vs.game.utils;

import android.os.AsyncTask;

import com.vivo.vs.game.bean.HomeInfoBean;

public class GameCacheTask extends AsyncTask<Void, Void, HomeInfoBean> {

    /**
     * May be null; without a callback the loaded bean is dropped.
     */
    private CacheCallBack callback;

    public GameCacheTask(CacheCallBack callback) {
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(HomeInfoBean bean) {
        if (callback != null) {
            callback.onCacheLoaded(bean);
        }
    }

    @Override
    protected HomeInfoBean doInBackground(Void... voids) {
        return GamePreferencesManager.getHomeInfoBean();
    }

    public interface CacheCallBack {
        void onCacheLoaded(HomeInfoBean bean);
    }
}
