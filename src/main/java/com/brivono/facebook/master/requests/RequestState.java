package com.brivono.facebook.master.requests;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Screen modes shared by the fragments, and the integer preferences they keep.
 */
public class RequestState {

    /**
     * Preference key of the stored rewarded-ad bonus total.
     */
    public static final String REWARDS = "REWARDS";

    /**
     * Authority of the app's FileProvider (declared in the manifest), through which files are shared.
     */
    public static final String FILE_PROVIDER = "com.brivono.facebook.master.fileprovider";

    public enum FolderMode {SINGLE_MODE, FOLDER_MODE}

    public enum State {LIST, MAP}

    public static int getIntPref(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void setIntPref(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
