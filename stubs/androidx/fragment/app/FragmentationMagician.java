package androidx.fragment.app;

import java.util.List;

/**
 * Stand-in for Fragmentation's FragmentationMagician (the Fragmentation library is not served by
 * any registry): the fragments a FragmentManager holds, in the order they were added.
 */
public class FragmentationMagician {

    public static List<Fragment> getActiveFragments(FragmentManager fragmentManager) {
        return fragmentManager.getFragments();
    }
}
