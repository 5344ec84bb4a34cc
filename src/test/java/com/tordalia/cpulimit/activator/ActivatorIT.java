/*
 * Integration tests that start an embedded Felix framework once per class, install the built
 * bundle jar, and check that the proc file limit_enable reads "1" after the bundle starts and "0"
 * after it stops. Both start/stop tests share the single installed bundle, so each must leave it
 * stopped.
 */
package com.tordalia.cpulimit.activator;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;

public class ActivatorIT {
    private static Felix felix;
    private static Bundle bundle;

    @BeforeClass
    public static void installBundle() throws Exception {
        Map<String, String> config = new HashMap<>();
        config.put(Constants.FRAMEWORK_STORAGE, "target/felix-it");
        // Cleaning storage on first init keeps a bundle cached by an earlier run from being
        // reused.
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        felix = new Felix(config);
        felix.start();
        bundle = felix.getBundleContext().installBundle(new File("target/cpulimit.jar").toURI().toString());
    }

    @AfterClass
    public static void stopFramework() throws Exception {
        felix.stop();
    }

    private static String limit() throws IOException {
        // Compares exactly, so any trailing newline in the file would fail the assertions.
        return new String(Files.readAllBytes(Paths.get("/proc/rtk_cmcc_cpu_mem_limit/limit_enable")));
    }

    @Test
    public void startSwitchesLimitOnAndStopSwitchesItOff() throws Exception {
        bundle.start();
        // Polls up to 100 times at 50 ms, about 5 seconds, because "1" may appear only after start
        // returns.
        for (int i = 0; i < 100 && !limit().equals("1"); i++) {
            Thread.sleep(50);
        }
        assertEquals("1", limit());
        bundle.stop();
        assertEquals("0", limit());
    }

    @Test
    public void stopRightAfterStartLeavesLimitOff() throws Exception {
        // Twenty quick cycles check that a stop issued straight after start still leaves "0".
        for (int i = 0; i < 20; i++) {
            bundle.start();
            bundle.stop();
            assertEquals("0", limit());
        }
    }

    @Test(expected = IOException.class)
    public void writeFileThatCannotBeOpenedThrows() throws IOException {
        // The parent directory does not exist, so the test passes only if the open failure
        // propagates as an IOException.
        Activator.writeFile("0", "target/no-such-dir/limit_enable");
    }
}
