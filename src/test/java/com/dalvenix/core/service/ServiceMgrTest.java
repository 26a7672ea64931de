/*
 * Registers two services in ServiceCenter, one declaring the other as a dependency through its
 * annotation, and checks when each is started and stopped. Each onStart call is logged in start
 * order, and the dependent service also logs how many services it received.
 */
package com.dalvenix.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** ServiceCenter registration and lookup, dependency start order and reference counts. */
@RunWith(RobolectricTestRunner.class)
public class ServiceMgrTest {
    static final List<String> sStarted = new ArrayList<>();

    public interface IBase {
    }

    public interface ITop {
    }

    public static class Base extends AbsXService implements IBase {
        @Override
        public void onStart(IXService... services) {
            super.onStart(services);
            sStarted.add("base");
        }
    }

    /**
     * The dependency makes getting ITop start Base first and hand it to Top's onStart, hence
     * "top:1".
     */
    @IAXService(depend = {IBase.class})
    public static class Top extends AbsXService implements ITop {
        @Override
        public void onStart(IXService... services) {
            super.onStart(services);
            sStarted.add("top:" + services.length);
        }
    }

    @Test
    public void registersStartsDependenciesFirstAndCountsReferences() {
        ServiceCenter center = ServiceCenter.instance();
        assertTrue(center.registerService(IBase.class, Base.class.getName()));
        assertTrue(center.registerService(ITop.class, Top.class.getName()));
        // A second registration for an already registered interface is refused.
        assertFalse(center.registerService(ITop.class, Base.class.getName()));

        ITop top = SC.get(ITop.class);
        assertTrue(top instanceof Top);
        assertEquals("[base, top:1]", sStarted.toString());
        assertSame(top, SC.get(ITop.class));
        assertEquals(0, ((Top) top).getDependCount());

        IBase base = SC.get(IBase.class);
        assertEquals(1, ((Base) base).getDependCount());
        // An explicit start counts a reference on Top; stopping it once then stops both Top and
        // its dependency.
        assertTrue(SC.start(ITop.class));
        assertEquals(1, ((Top) top).getDependCount());
        assertTrue(center.stopService(ITop.class));
        assertFalse(((Top) top).isStarted());
        assertFalse(((Base) base).isStarted());

        // Two starts give two references, so the first stop leaves the dependency running and only
        // the second stops it.
        assertTrue(SC.start(ITop.class));
        assertTrue(SC.start(ITop.class));
        base = SC.get(IBase.class);
        assertTrue(center.stopService(ITop.class));
        assertTrue(((Base) base).isStarted());
        assertTrue(center.stopService(ITop.class));
        assertFalse(((Base) base).isStarted());

        // An interface that was never registered yields null.
        assertNull(SC.get(Runnable.class));
    }
}
