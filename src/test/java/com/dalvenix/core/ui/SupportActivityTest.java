/*
 * Runs a Robolectric activity built on SupportActivity that hosts fragments in one container and
 * forwards its lifecycle to a registered recorder. The first test goes through start-for-result
 * and pop, then a pushed pair popped back to the root, then a posted runnable, and then the rest
 * of the activity's lifecycle. The second test covers launch modes, show/hide and the back key.
 * The fragment classes differ only by type, so the stack can be read back by simple class name.
 */
package com.dalvenix.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.dalvenix.core.ui.baseview.BaseFragment;
import com.dalvenix.core.ui.baseview.IViewLifecycle;
import com.dalvenix.core.ui.baseview.SupportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

/** The fragment stack of SupportActivity and the lifecycle of its registered views. */
@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {
    /**
     * Id given to the activity's container view and returned by every test fragment as its
     * container, so all of them stack in that one view.
     */
    static final int CONTAINER = 0x7f0e0001;
    /**
     * Events the recorder has seen; cleared at the start of the first test only, since the second
     * does not check them.
     */
    static final List<String> sEvents = new ArrayList<>();

    public static class TestActivity extends SupportActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(CONTAINER);
            setContentView(container);
            // Registered inside onCreate after super.onCreate, and the expected event list starts
            // at "start": no create callback is recorded.
            registerLifecycleView(new Recorder());
            loadRootFragment(CONTAINER, new RootFragment());
        }
    }

    public static class Recorder implements IViewLifecycle {
        public void onCreate() { sEvents.add("create"); }
        public void onCreateView() { sEvents.add("createView"); }
        public void onStart() { sEvents.add("start"); }
        public void onResume() { sEvents.add("resume"); }
        public void onPause() { sEvents.add("pause"); }
        public void onStop() { sEvents.add("stop"); }
        public void onDestroyView() { sEvents.add("destroyView"); }
        public void onDestroy() { sEvents.add("destroy"); }
        public void onSupportVisible() { sEvents.add("visible"); }
        public void onSupportInvisible() { sEvents.add("invisible"); }
        public void onNewIntent(Intent intent) { sEvents.add("newIntent"); }
        public void onWindowFocusChanged(boolean hasFocus) { sEvents.add("focus"); }
        public void onActivityResult(int requestCode, int resultCode, Intent data) { sEvents.add("result"); }
    }

    public static class TestFragment extends BaseFragment {
        String result;

        public boolean onBackPressed() { return false; }
        public boolean needCacheInMemory() { return true; }
        public void initBefore() { }
        public int getContentViewId() { return android.R.layout.simple_list_item_1; }
        public void findView() { }
        public void setView() { }
        public void setListener() { }
        public int getContainerViewId() { return CONTAINER; }

        @Override
        public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
            // For request 7, RESULT_OK and k="v" this gives "7:-1:v", as the first test expects.
            result = requestCode + ":" + resultCode + ":" + data.getString("k");
        }
    }

    public static class RootFragment extends TestFragment {
    }

    public static class AFragment extends TestFragment {
    }

    public static class BFragment extends TestFragment {
    }

    @Test
    public void stacksFragmentsDeliversResultsAndFansOutLifecycle() {
        sEvents.clear();
        // setup() creates, starts and resumes the activity, which loads RootFragment as the only
        // fragment.
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();
        RootFragment root = activity.findFragment(RootFragment.class);
        assertSame(root, activity.getTopFragment());
        assertTrue(root.isSupportVisible());
        assertTrue(activity.isActivityResumed());

        AFragment a = new AFragment();
        activity.startForResult(a, 7);
        assertSame(a, activity.getTopFragment());
        assertFalse(root.isSupportVisible());
        assertTrue(a.isSupportVisible());
        Bundle data = new Bundle();
        data.putString("k", "v");
        a.setFragmentResult(ISupportFragment.RESULT_OK, data);
        // Popping the fragment started for a result hands its result to the fragment that started
        // it and makes that one visible again.
        activity.pop();
        assertSame(root, activity.getTopFragment());
        assertEquals("7:-1:v", root.result);
        assertTrue(root.isSupportVisible());

        activity.start(new AFragment());
        activity.start(new BFragment());
        assertTrue(activity.getTopFragment() instanceof BFragment);
        // Passing false keeps RootFragment itself; the AFragment and BFragment above it are
        // removed, leaving one fragment.
        activity.popTo(RootFragment.class, false);
        assertSame(root, activity.getTopFragment());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());

        final boolean[] ran = new boolean[1];
        activity.post(new Runnable() {
            @Override
            public void run() {
                ran[0] = true;
            }
        });
        // The runnable is only expected to have run once the main looper is idled.
        ShadowLooper.idleMainLooper();
        assertTrue(ran[0]);

        controller.windowFocusChanged(true).newIntent(new Intent()).pause().stop().destroy();
        // Only the callbacks driven after registration show up, in order; visibility and result
        // callbacks are not expected to reach the recorder.
        assertEquals("[start, resume, focus, newIntent, pause, stop, destroy]", sEvents.toString());
        assertTrue(activity.isActivityDestroyed());
    }

    /**
     * Simple class names of the fragment manager's fragments, in the manager's order, such as
     * "[RootFragment, AFragment]".
     */
    private static String stack(TestActivity activity) {
        List<String> names = new ArrayList<>();
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            names.add(f.getClass().getSimpleName());
        }
        return names.toString();
    }

    @Test
    public void launchModesShowHideAndBackKeepTheStack() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        RootFragment root = activity.findFragment(RootFragment.class);
        AFragment a = new AFragment();
        activity.start(a);
        // SINGLETOP with an AFragment already on top adds nothing, so the stack stays at two.
        activity.start(new AFragment(), ISupportFragment.SINGLETOP);
        assertEquals("[RootFragment, AFragment]", stack(activity));
        // Shows the root and hides the current top; the two-argument form then shows A and hides
        // root.
        activity.showHideFragment(root);
        assertTrue(root.isSupportVisible());
        assertFalse(a.isSupportVisible());
        activity.showHideFragment(a, root);
        assertTrue(a.isSupportVisible());

        // Replaces the top AFragment with BFragment instead of stacking on it.
        activity.startWithPop(new BFragment());
        assertEquals("[RootFragment, BFragment]", stack(activity));
        activity.start(new AFragment());
        // SINGLETASK with a RootFragment already at the bottom pops everything above it and keeps
        // the existing instance, which becomes visible again.
        activity.start(new RootFragment(), ISupportFragment.SINGLETASK);
        assertEquals("[RootFragment]", stack(activity));
        assertTrue(root.isSupportVisible());

        activity.start(new AFragment());
        // Back pops the top fragment while more than one is stacked; with only the root left, the
        // next back finishes the activity.
        activity.onBackPressed();
        assertEquals("[RootFragment]", stack(activity));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
