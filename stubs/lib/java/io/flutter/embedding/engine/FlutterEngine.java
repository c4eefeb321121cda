// Stand-in for the Flutter engine (io.flutter.embedding.engine.FlutterEngine), not on any registry:
// an engine with its initial route and its DartExecutor (the channel messenger). Running engines are
// listed for tests (getRunningEngines) until destroyed.
package io.flutter.embedding.engine;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {

    private static final List<FlutterEngine> sRunning = new ArrayList<>();

    private final DartExecutor mDartExecutor = new DartExecutor();
    private final String mInitialRoute;

    public FlutterEngine(Context context) {
        this(context, "/");
    }

    public FlutterEngine(Context context, String initialRoute) {
        mInitialRoute = initialRoute;
        synchronized (sRunning) {
            sRunning.add(this);
        }
    }

    public DartExecutor getDartExecutor() {
        return mDartExecutor;
    }

    public String getInitialRoute() {
        return mInitialRoute;
    }

    public void destroy() {
        synchronized (sRunning) {
            sRunning.remove(this);
        }
    }

    /** Engines made and not destroyed yet, oldest first. */
    public static List<FlutterEngine> getRunningEngines() {
        synchronized (sRunning) {
            return new ArrayList<>(sRunning);
        }
    }
}
