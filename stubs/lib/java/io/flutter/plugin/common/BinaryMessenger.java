// Stand-in for the Flutter engine (io.flutter.plugin.common.BinaryMessenger), not on any registry:
// sends byte messages on named channels and takes the handlers for messages arriving on them.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {

    void send(String channel, ByteBuffer message);

    void send(String channel, ByteBuffer message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
