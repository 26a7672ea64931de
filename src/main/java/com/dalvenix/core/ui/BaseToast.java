package com.dalvenix.core.ui;

import android.widget.Toast;

import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.CoreValue;

/**
 * Shows a short toast from any thread; it is posted to the main thread.
 */
public class BaseToast {

    public static void show(final String text) {
        CoreUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CoreValue.gContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
