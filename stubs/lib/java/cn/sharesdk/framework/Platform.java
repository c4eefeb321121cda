// Stand-in for ShareSDK (cn.sharesdk.framework.Platform), not on any registry: a share target. The
// WeChat app that would take the share is not here, so share() hands the params to ShareSDK (which
// keeps them for a test to read) and reports the outcome ShareSDK is set to give (success unless a
// test set another) to the listener, on the main thread.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener mListener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return mListener;
    }

    public void share(ShareParams params) {
        final int outcome = ShareSDK.takeOutcome(this, params);
        final PlatformActionListener listener = mListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (outcome == ShareSDK.OUTCOME_COMPLETE) {
                listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
            } else if (outcome == ShareSDK.OUTCOME_CANCEL) {
                listener.onCancel(this, ACTION_SHARE);
            } else {
                listener.onError(this, ACTION_SHARE, new IllegalStateException(getName() + " share failed"));
            }
        });
    }

    /** What to share: its kind (SHARE_WEBPAGE, SHARE_IMAGE) and content. */
    public static class ShareParams {

        private String mTitle;
        private String mText;
        private String mUrl;
        private String mImageUrl;
        private String mImagePath;
        private Bitmap mImageData;
        private int mShareType;

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public String getText() {
            return mText;
        }

        public void setText(String text) {
            mText = text;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        public String getImageUrl() {
            return mImageUrl;
        }

        public void setImageUrl(String imageUrl) {
            mImageUrl = imageUrl;
        }

        public String getImagePath() {
            return mImagePath;
        }

        public void setImagePath(String imagePath) {
            mImagePath = imagePath;
        }

        public Bitmap getImageData() {
            return mImageData;
        }

        public void setImageData(Bitmap imageData) {
            mImageData = imageData;
        }

        public int getShareType() {
            return mShareType;
        }

        public void setShareType(int shareType) {
            mShareType = shareType;
        }
    }
}
