/*
 * Exception carrying an error category from the int constants, plus either its own message or a
 * wrapped throwable. When a throwable is wrapped, getMessage returns that throwable's message
 * instead of its own. The category defaults to NoConnectError.
 */
package com.velvidex.tyj.network;

public class NetError extends Exception {

    public static final int ParseError = 0;
    public static final int NoConnectError = 1;
    public static final int AuthError = 2;
    public static final int NoDataError = 3;
    public static final int BusinessError = 4;
    public static final int OtherError = 5;

    private Throwable mThrowable;
    private int mType = NoConnectError;

    public NetError(int type) {
        mType = type;
    }

    public NetError(String msg, int type) {
        super(msg);
        mType = type;
    }

    /**
     * Does not pass a message to super, so getMessage takes the wrapped throwable's message, which
     * may be null.
     */
    public NetError(Throwable throwable, int type) {
        mThrowable = throwable;
        mType = type;
    }

    public Throwable getThrowable() {
        return mThrowable;
    }

    @Override
    public String getMessage() {
        if (mThrowable != null) {
            String msg = mThrowable.getMessage();
            String localizedMessage = mThrowable.getLocalizedMessage();
            Throwable cause = mThrowable.getCause();
            return msg;
        } else {
            return super.getMessage();
        }
    }


    public int getType() {
        return mType;
    }
}
