/*
 * Wraps one named SharedPreferences file and a single Editor taken from it at init. The
 * putXxxValue methods only stage values on that editor until commit() is called. The putString,
 * putInt, putLong, putBoolean and remove methods stage and commit at once, so any values staged
 * earlier are written by whichever commit runs next. The getters read straight from the
 * preferences and throw once the object has been cleared.
 */
package com.vivo.upgradelibrary.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class ModifySharedPreferencesImpl {

    private SharedPreferences mSharePreferences = null;

    /**
     * Created once in init and reused for every write, so staged writes and immediate writes share
     * one pending change set.
     */
    private SharedPreferences.Editor mEditor = null;

    public ModifySharedPreferencesImpl(Context context, String sharedFileName) {

        init(context, sharedFileName);
    }

    /**
     * Rejects a null or empty file name before touching the Context; calling it again rebinds both
     * fields to the new file.
     */
    public void init(Context context, String sharedFileName) {

        if (TextUtils.isEmpty(sharedFileName)) {

            throw new RuntimeException("sharedFileName can't be null");
        }

        mSharePreferences = context.getSharedPreferences(sharedFileName, Context.MODE_PRIVATE);
        mEditor = mSharePreferences.edit();
    }


    public void putIntValue(String key, int value) {

        mEditor.putInt(key, value);
    }

    public void putLongValue(String key, long value) {

        mEditor.putLong(key, value);
    }

    public void putStringValue(String key, String value) {

        mEditor.putString(key, value);
    }

    public void putBooleanValue(String key, boolean value) {

        mEditor.putBoolean(key, value);
    }

    /**
     * Returns the editor's commit result, which is false when the write to storage failed.
     */
    public boolean commit() {

        return mEditor.commit();
    }


    public void putString(String key, String value) {

        mEditor.putString(key, value);

        mEditor.commit();
    }

    public void putInt(String key, int value) {

        mEditor.putInt(key, value);

        mEditor.commit();
    }

    public void putLong(String key, long value) {

        mEditor.putLong(key, value);

        mEditor.commit();
    }

    public void putBoolean(String key, boolean value) {

        mEditor.putBoolean(key, value);

        mEditor.commit();
    }

    public String getString(String key, String value) {

        // This check catches use after clear(), which drops both references.
        if (mSharePreferences == null) {

            throw new RuntimeException("SharedPreferences is not init",
                new Throwable());
        }

        return mSharePreferences.getString(key, value);
    }

    public boolean getBoolean(String key, boolean value) {

        if (mSharePreferences == null) {

            throw new RuntimeException("SharedPreferences is not init",
                new Throwable());
        }

        return mSharePreferences.getBoolean(key, value);
    }

    public int getInt(String key, int value) {

        if (mSharePreferences == null) {

            throw new RuntimeException("SharedPreferences is not init",
                new Throwable());
        }

        return mSharePreferences.getInt(key, value);
    }

    public long getLong(String key, long value) {

        if (mSharePreferences == null) {

            throw new RuntimeException("SharedPreferences is not init",
                new Throwable());
        }

        return mSharePreferences.getLong(key, value);
    }

    public void remove(String key) {

        if (mSharePreferences == null) {

            throw new RuntimeException("SharedPreferences is not init",
                new Throwable());
        }

        // Only a key that is present triggers a commit, so removing a missing key leaves earlier
        // staged values unwritten.
        if (mSharePreferences.contains(key)) {

            mEditor.remove(key);
            mEditor.commit();
        }
    }

    /**
     * Drops both references without committing anything, after which the getters and remove throw;
     * the manager removes this object from its map right after calling this.
     */
    public void clear() {

        mSharePreferences = null;
        mEditor = null;
    }
}
