package com.velvidex.tyj.support;

import com.velvidex.tyj.stub.StubServer;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric with the server stand-in: it is started (once per JVM, on a free port of 127.0.0.1)
 * before the app loads, and the system property it sets points EnvConfig at it.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        StubServer.startOnce();
    }
}
