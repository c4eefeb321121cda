// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), not on any registry: hands out the WeChat
// share targets and stands in for the WeChat app behind them. Every share is recorded (getShares);
// a test decides how the next share ends with setNextOutcome (default: success).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    public static final int OUTCOME_COMPLETE = 0;
    public static final int OUTCOME_ERROR = 1;
    public static final int OUTCOME_CANCEL = 2;

    /** One share handed to a platform. */
    public static class Share {
        public final String platform;
        public final Platform.ShareParams params;

        Share(String platform, Platform.ShareParams params) {
            this.platform = platform;
            this.params = params;
        }
    }

    private static final List<Share> sShares = new ArrayList<>();
    private static int sNextOutcome = OUTCOME_COMPLETE;

    /** Nothing to start here: there is no WeChat app behind the stand-in. */
    public static void initSDK(Context context) {
    }

    /** The platform of that name (Wechat.NAME or WechatMoments.NAME), or null for another name. */
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        }
        if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        }
        return null;
    }

    /** Test hook: how the next share ends (OUTCOME_COMPLETE, OUTCOME_ERROR or OUTCOME_CANCEL). */
    public static synchronized void setNextOutcome(int outcome) {
        sNextOutcome = outcome;
    }

    /** The shares made so far, oldest first. */
    public static synchronized List<Share> getShares() {
        return new ArrayList<>(sShares);
    }

    public static synchronized void clearShares() {
        sShares.clear();
    }

    static synchronized int takeOutcome(Platform platform, Platform.ShareParams params) {
        sShares.add(new Share(platform.getName(), params));
        int outcome = sNextOutcome;
        sNextOutcome = OUTCOME_COMPLETE;
        return outcome;
    }
}
