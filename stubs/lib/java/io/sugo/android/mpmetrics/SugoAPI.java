// Stand-in for the Sugo analytics SDK (io.sugo.android.mpmetrics.SugoAPI), which no registry serves:
// tracked events are queued (and logged) until flush(), which hands them on to the log. Nothing is
// sent anywhere.
package io.sugo.android.mpmetrics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SugoAPI {

    private static final String TAG = "SugoAPI";
    private static SugoAPI sInstance;

    private final List<String> mQueue = new ArrayList<>();

    public static synchronized SugoAPI getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SugoAPI();
        }
        return sInstance;
    }

    public void track(String eventName) {
        track(eventName, null);
    }

    public synchronized void track(String eventName, JSONObject properties) {
        String event = properties == null ? eventName : eventName + " " + properties;
        mQueue.add(event);
        Log.d(TAG, "track " + event);
    }

    /** The events tracked since the last flush, oldest first. */
    public synchronized List<String> getQueuedEvents() {
        return new ArrayList<>(mQueue);
    }

    public synchronized void flush() {
        Log.d(TAG, "flush " + mQueue.size() + " events");
        mQueue.clear();
    }
}
