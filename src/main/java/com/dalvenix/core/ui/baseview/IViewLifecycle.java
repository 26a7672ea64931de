package com.dalvenix.core.ui.baseview;

import android.content.Intent;

/**
 * The lifecycle calls a view receives from the activity or fragment it is registered with.
 */
public interface IViewLifecycle {
    void onCreate();

    void onCreateView();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroyView();

    void onDestroy();

    void onSupportVisible();

    void onSupportInvisible();

    void onNewIntent(Intent intent);

    void onWindowFocusChanged(boolean hasFocus);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
