// Stand-in for the Flutter engine (io.flutter.embedding.engine.dart.DartExecutor), not on any
// registry. No Dart code runs here; this messenger joins the app's channels to a stand-in Dart side
// that a test drives: sendFromDart delivers a message to the handler the app set on a channel (its
// reply comes back to the test), setDartHandler answers what the app sends, and getSentToDart lists
// what the app sent. Deliveries happen on the main thread, as with the engine.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {

    /** One message the app sent towards Dart. */
    public static class SentMessage {
        public final String channel;
        public final ByteBuffer message;

        SentMessage(String channel, ByteBuffer message) {
            this.channel = channel;
            this.message = message;
        }
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BinaryMessageHandler> mAppHandlers = new HashMap<>();
    private final Map<String, BinaryMessageHandler> mDartHandlers = new HashMap<>();
    private final List<SentMessage> mSentToDart = new ArrayList<>();

    // ---- the app's side ----

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(final String channel, final ByteBuffer message, final BinaryReply callback) {
        synchronized (this) {
            mSentToDart.add(new SentMessage(channel, message == null ? null : message.duplicate()));
        }
        mMainHandler.post(() -> {
            BinaryMessageHandler dart;
            synchronized (this) {
                dart = mDartHandlers.get(channel);
            }
            if (dart != null) {
                dart.onMessage(message, callback == null ? reply -> { } : callback);
            } else if (callback != null) {
                callback.reply(null);
            }
        });
    }

    @Override
    public synchronized void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            mAppHandlers.remove(channel);
        } else {
            mAppHandlers.put(channel, handler);
        }
    }

    // ---- the stand-in Dart side, driven by a test ----

    /** Sends a message "from Dart" to the app's handler on the channel; reply gets its answer (null without a handler). */
    public void sendFromDart(final String channel, final ByteBuffer message, final BinaryReply reply) {
        mMainHandler.post(() -> {
            BinaryMessageHandler handler;
            synchronized (this) {
                handler = mAppHandlers.get(channel);
            }
            BinaryReply answer = reply == null ? r -> { } : reply;
            if (handler != null) {
                handler.onMessage(message, answer);
            } else {
                answer.reply(null);
            }
        });
    }

    /** What the Dart side does with messages the app sends on the channel. */
    public synchronized void setDartHandler(String channel, BinaryMessageHandler handler) {
        mDartHandlers.put(channel, handler);
    }

    /** The messages the app has sent towards Dart, oldest first. */
    public synchronized List<SentMessage> getSentToDart() {
        return new ArrayList<>(mSentToDart);
    }
}
