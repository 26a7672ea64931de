package me.yokeyword.fragmentation;

import android.os.Bundle;

/**
 * Stand-in for Fragmentation's ISupportFragment (not served by any registry): a fragment that
 * SupportActivityDelegate stacks, tells when it becomes visible, asks about back presses and
 * hands fragment results to.
 */
public interface ISupportFragment {
    /** Launch modes of SupportActivityDelegate.start. */
    int STANDARD = 0;
    int SINGLETOP = 1;
    int SINGLETASK = 2;

    int RESULT_CANCELED = 0;
    int RESULT_OK = -1;

    boolean isSupportVisible();

    void onSupportVisible();

    void onSupportInvisible();

    /**
     * @return true when the fragment consumed the back press
     */
    boolean onBackPressedSupport();

    /**
     * Sets the result the fragment that started this one for a result receives when this one is
     * popped.
     */
    void setFragmentResult(int resultCode, Bundle bundle);

    void onFragmentResult(int requestCode, int resultCode, Bundle data);
}
