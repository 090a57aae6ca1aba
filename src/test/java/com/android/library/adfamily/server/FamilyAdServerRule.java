package com.android.library.adfamily.server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Runs the family ad server stand-in on 127.0.0.1 around a test class (@ClassRule) or each test
 * (@Rule), with the setting adfamily.server pointed at it.
 */
public class FamilyAdServerRule extends ExternalResource {
    private FamilyAdServer server;

    @Override
    protected void before() throws Throwable {
        server = FamilyAdServer.start();
        System.setProperty("adfamily.server", server.getAdUrl());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("adfamily.server");
    }

    public FamilyAdServer server() {
        return server;
    }

    /**
     * Starts the server again on its old port, after a test stopped it.
     */
    public void restart() throws IOException {
        server = FamilyAdServer.start(URI.create(server.getBaseUrl()).getPort(), Paths.get(FamilyAdServer.DATA_FILE));
    }

    /**
     * Runs the main looper until the condition holds (at most 10 s): the server answers on Volley's
     * threads, which deliver on the main looper. The condition is asked once a round, so it may
     * consume what it checks.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 1000 && !ok; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            ok = done.getAsBoolean();
        }
        assertTrue("timed out", ok);
    }
}
