package com.galdador.downloadcenter.backgroundprocess.Util.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvenix.core.app.BaseApp;
import com.galdador.downloadcenter.backgroundprocess.Util.SharedPref;

/**
 * 保存后台进程相关的配置
 */
public class BackgroundProcessPref extends SharedPref {

    private static final String COMMONREF_NAME     = "BackGroundProcessPref";
    private static volatile BackgroundProcessPref sInst;

    /**
     * Instantiates a new background process pref.
     *
     * @param pref the pref
     */
    private BackgroundProcessPref(SharedPreferences pref) {
        super(pref);
    }

    /**
     * Instance background process pref.
     *
     * @return the background process pref
     */
    public static BackgroundProcessPref instance() {
        // Every call takes the class lock, so at most one instance is created per process. It
        // opens the app-private "BackGroundProcessPref" file on first use.
        synchronized (BackgroundProcessPref.class) {
            if (sInst == null) {
                synchronized (BackgroundProcessPref.class) {
                    if (sInst == null) {
                        sInst = new BackgroundProcessPref(
                                BaseApp.getContext().getSharedPreferences(COMMONREF_NAME, Context.MODE_PRIVATE));
                    }
                }
            }
            return sInst;
        }
    }
}
