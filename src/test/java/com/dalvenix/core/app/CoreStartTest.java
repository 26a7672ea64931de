package com.dalvenix.core.app;

import static org.junit.Assert.assertTrue;

import com.dalvenix.core.CoreValue;
import com.dalvenix.core.connect.service.ConnectService;
import com.dalvenix.core.connect.service.IConnectService;
import com.dalvenix.core.log.L;
import com.dalvenix.core.log.LogProxy;
import com.dalvenix.core.service.SC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 0, core half: the manifest's application runs through Tinker and BaseApp. */
@RunWith(RobolectricTestRunner.class)
public class CoreStartTest {

    @Test
    public void startRunsThroughBaseApp() throws Exception {
        assertTrue(CoreValue.isMainProcess());
        assertTrue(SC.get(IConnectService.class) instanceof ConnectService);

        // As the log plugin does when Dart says the storage is there.
        L.setIsStorageExist(true);
        L.info("CoreStartTest", "started %s", CoreValue.gTag);
        LogProxy.flushToDisk();
        File log = new File(L.getCurrentLogAbsPath());
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("started blacksugar"));
    }
}
