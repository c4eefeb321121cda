// Stand-in for the Flutter engine (io.flutter.plugin.common.BasicMessageChannel), not on any
// registry: a named channel over a BinaryMessenger that encodes and decodes its messages with a
// codec; messages from the other side go to the MessageHandler, and their replies come back.
package io.flutter.plugin.common;

public final class BasicMessageChannel<T> {

    private final BinaryMessenger mMessenger;
    private final String mName;
    private final MessageCodec<T> mCodec;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        mMessenger = messenger;
        mName = name;
        mCodec = codec;
    }

    public void send(T message) {
        send(message, null);
    }

    public void send(T message, final Reply<T> callback) {
        mMessenger.send(mName, mCodec.encodeMessage(message),
                callback == null ? null : reply -> callback.reply(mCodec.decodeMessage(reply)));
    }

    public void setMessageHandler(final MessageHandler<T> handler) {
        mMessenger.setMessageHandler(mName, handler == null ? null
                : (message, reply) -> handler.onMessage(mCodec.decodeMessage(message),
                        answer -> reply.reply(mCodec.encodeMessage(answer))));
    }

    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    public interface Reply<T> {
        void reply(T reply);
    }
}
