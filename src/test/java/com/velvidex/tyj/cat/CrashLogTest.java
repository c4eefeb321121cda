package com.velvidex.tyj.cat;

import com.velvidex.tyj.cat.crashreport.util.CatCrashReport;
import com.velvidex.tyj.stub.StubServer;
import com.velvidex.tyj.support.AppTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import static com.velvidex.tyj.support.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CrashLogTest extends AppTest {

    /** The reporter keeps its files in statics that outlive a test's app: a fresh install has none yet. */
    @Before
    public void noReporterYet() {
        CatCrashReport.reportFile = null;
    }

    /** MainActivity's first focus installs the reporter; a thread's uncaught exception is written to the files dir and uploaded. */
    @Test
    public void uncaughtExceptionIsReportedToTheBroker() throws Exception {
        openMain(false);
        String reason = "java.lang.IllegalStateException: crash " + System.nanoTime();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException(reason.substring(reason.indexOf(": ") + 2));
        }, "crashing-worker");
        worker.start();
        worker.join();

        await(() -> StubServer.record("crashLogs", "reason", reason) != null);
        Map<String, Object> log = StubServer.record("crashLogs", "reason", reason);
        assertEquals("13", log.get("appId"));
        assertEquals("android", log.get("platform"));
        String content = (String) log.get("crashContent");
        assertTrue(content, content.contains("unionId=ccn") && content.contains("thread=crashing-worker")
                && content.contains("at " + CrashLogTest.class.getName()));
        File bak = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash_report.bak");
        assertEquals(content, new String(Files.readAllBytes(bak.toPath()), StandardCharsets.UTF_8));
    }

    /** A report the last run wrote but did not get out before the process died is sent on the next start. */
    @Test
    public void reportLeftByThePreviousRunIsSentOnStart() throws Exception {
        String reason = "java.lang.NullPointerException: last run " + System.nanoTime();
        JSONObject report = new JSONObject().put("appId", "13").put("platform", "android")
                .put("crashTime", "2024-05-01 08:00:00").put("reason", reason).put("crashContent", "debug=false\n" + reason);
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash_report").toPath(),
                report.toString().getBytes(StandardCharsets.UTF_8));

        openMain(false);
        await(() -> StubServer.record("crashLogs", "reason", reason) != null);
        assertEquals("2024-05-01 08:00:00", StubServer.record("crashLogs", "reason", reason).get("crashTime"));
    }
}
