package com.dalvenix.core.ui;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dalvenix.core.CoreValue;

/**
 * Shows a short toast from any thread; it is posted to the main thread.
 */
public class BaseToast {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void show(final String text) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CoreValue.gContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
