/*
 * Drives UriRouter through its handler chain, with a registered action class and a recording
 * handler appended to the chain, then checks UriHelper's typed readers of query parameters. An
 * action URI is expected to be taken on the action side and to report through the callback. A bare
 * path is expected to be taken without reaching the appended handler. An unknown action is
 * expected to reach that handler and make navigation return false.
 */
package com.dalvenix.core.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.dalvenix.core.router.action.RouterAction;
import com.dalvenix.core.router.action.UriActionFactory;
import com.dalvenix.core.router.urihandler.BaseUriHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The URI router's chain, actions and readers. */
@RunWith(RobolectricTestRunner.class)
public class UriRouterTest {
    /**
     * Records each URI that reaches the appended handler.
     */
    static final List<String> sSeen = new ArrayList<>();

    public static class ProfileAction extends RouterAction {
        @Override
        protected void onTransformParams(Postcard postcard, Uri uri) {
            postcard.withString("from", "router");
        }

        @Override
        protected String parseAction(String rawAction) {
            // With the "profile" action registered below, this yields the "/user/profile" path the
            // test checks.
            return "/user/" + rawAction;
        }
    }

    @Test
    public void routesActionsThenPathsAndAnswersFalseForUnknownOnes() {
        Application app = RuntimeEnvironment.getApplication();
        UriRouter.configure("blacksugar", "action");
        UriActionFactory.register("profile", ProfileAction.class);
        // The recording handler goes after the chain's second handler and returns false, so a
        // request only gets there if no earlier handler took it, and navigation then answers
        // false.
        UriRouter.getUriHandler().getNextChain().setNextChain(new BaseUriHandler() {
            @Override
            public boolean navigation(UriRequest request) {
                sSeen.add(request.getUri().toString());
                return false;
            }
        });
        final List<Postcard> lost = new ArrayList<>();
        NavCallback callback = new NavCallback() {
            @Override
            public void onLost(Postcard postcard) {
                lost.add(postcard);
            }

            @Override
            public void onArrival(Postcard postcard) {
            }
        };

        assertTrue(UriRouter.navigation(new UriRequest(app, Uri.parse("blacksugar://open?action=profile&userId=5"), callback)));
        // Nothing is routed at "/user/profile", so the postcard comes back through onLost; the
        // query key userId is expected in the extras as "userid", next to the "from" value that
        // onTransformParams added.
        assertEquals("/user/profile", lost.get(0).getPath());
        assertEquals("5", lost.get(0).getExtras().getString("userid"));
        assertEquals("router", lost.get(0).getExtras().getString("from"));
        assertTrue(sSeen.isEmpty());

        assertTrue(UriRouter.navigation(new UriRequest(app, Uri.parse("/user/home"))));
        assertFalse(UriRouter.navigation(new UriRequest(app, Uri.parse("blacksugar://open?action=nope"))));
        assertEquals("[blacksugar://open?action=nope]", sSeen.toString());
    }

    @Test
    public void uriHelperReadsWithDefaults() {
        Uri uri = Uri.parse("x://y?s=a&i=12&bad=12a&l=3000000000&b=TRUE");
        assertEquals("a", UriHelper.getString(uri, "s"));
        assertEquals("", UriHelper.getString(uri, "none"));
        assertEquals(12, UriHelper.getInt(uri, "i"));
        assertEquals(0, UriHelper.getInt(uri, "bad"));
        // 3000000000 is above Integer.MAX_VALUE, so getInt falls back to 0 while getLong reads it;
        // "12a" likewise gives 0.
        assertEquals(0, UriHelper.getInt(uri, "l"));
        assertEquals(3000000000L, UriHelper.getLong(uri, "l"));
        assertTrue(UriHelper.getBool(uri, "b"));
        assertTrue(UriHelper.getBool(uri, "none", true));
        // A present value that is not "true" (here "a") gives false rather than the default, while
        // "TRUE" above counts as true.
        assertFalse(UriHelper.getBool(uri, "s", true));
    }
}
