package com.velvidex.tyj.ui.main;

import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The server stand-in's records, read from the copy of StubServer that the test runner started (the
 * sandbox's own copy of the class has no running instance).
 */
public final class Server {
    private Server() {
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> record(String kind, String field, Object value) {
        try {
            Class<?> c = Class.forName("com.velvidex.tyj.stub.StubServer", true, RobolectricTestRunner.class.getClassLoader());
            return (Map<String, Object>) c.getMethod("record", String.class, String.class, Object.class).invoke(null, kind, field, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
