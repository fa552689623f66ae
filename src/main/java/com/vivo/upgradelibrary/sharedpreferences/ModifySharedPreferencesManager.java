/*
 * Keeps one ModifySharedPreferencesImpl per file name in a static map, handed out through a
 * process-wide singleton. init must run first with a Context; it stores the application context
 * and either creates the map or empties it. get builds and caches an impl per name on demand. The
 * release methods clear single entries or the whole map, and releaseManager then drops the
 * singleton.
 */
package com.vivo.upgradelibrary.sharedpreferences;

import android.content.Context;

import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.utils.Singleton;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ModifySharedPreferencesManager {

    public static final String TAG = "ModifySharedPreferencesManager";

    /**
     * Static, so it outlives a released singleton instance; null means not yet initialised or
     * already released.
     */
    private static Map<String, ModifySharedPreferencesImpl> sMap = null;

    private Context mContext = null;

    private static final Singleton<ModifySharedPreferencesManager> sSingleton = new Singleton<ModifySharedPreferencesManager>() {

        @Override
        protected ModifySharedPreferencesManager newInstance() {

            return new ModifySharedPreferencesManager();
        }
    };

    private ModifySharedPreferencesManager() {

        LogPrinter.print(TAG, "constuctor");
    }


    public void init(Context context) {

        if (context == null) {
            throw new NullPointerException("init params Context is null");
        }
        // The application context is kept rather than the caller's, so an activity passed in is
        // not held by the cache.
        mContext = context.getApplicationContext();

        if (sMap == null) {
            sMap = new HashMap<String, ModifySharedPreferencesImpl>();
        } else {
            sMap.clear();
        }

        LogPrinter.print(TAG, "init over");
    }

    public static ModifySharedPreferencesManager getInstance() {

        return sSingleton.getInstance();
    }

    public ModifySharedPreferencesImpl get(String fileName) {

        ModifySharedPreferencesImpl implModifier = null;

        // Re-initialisation here only works if this instance has already seen init; otherwise get
        // returns null to the caller.
        if (sMap == null) {

            LogPrinter
                .print(TAG, "get", "init again", "context is", mContext == null ? "null" : " not null");

            if (mContext == null) {
                return null;
            }

            init(mContext);
        }

        if (sMap.containsKey(fileName)) {

            implModifier = sMap.get(fileName);

            // A key whose value is null falls through here and is replaced by a fresh impl.
            if (implModifier != null) {

                return implModifier;
            }
        }

        implModifier = new ModifySharedPreferencesImpl(mContext, fileName);

        sMap.put(fileName, implModifier);

        return implModifier;
    }


    public void releaseSpecifySharedPreferencesImpl(String fileName) {

        if (sMap != null) {

            if (sMap.containsKey(fileName)) {

                ModifySharedPreferencesImpl impl = sMap.get(fileName);

                impl.clear();

                sMap.remove(fileName);
            }
        }
    }

    public void releaseManager() {

        LogPrinter.print(TAG, "releaseManager");

        if (sMap == null) {

            sSingleton.releaseInstance();

            return;
        }

        if (sSingleton.getInstance() == null) {

            return;
        }

        Set<String> keys = sMap.keySet();

        // Only values are replaced, never keys, so updating entries while iterating the key set
        // does not change the map's structure.
        for (String key : keys) {

            sMap.put(key, null);
        }

        sMap = null;

        sSingleton.releaseInstance();
    }

    public static class ContextNullException extends Exception {

        private static final long serialVersionUID = 1L;

        public ContextNullException(String detailMessage) {

            super(detailMessage);
        }
    }
}
