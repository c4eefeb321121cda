package com.velvidex.tyj.ui.message;

import com.velvidex.tyj.app.UrlConstants;

import static com.velvidex.tyj.support.AppTest.call;
import static com.velvidex.tyj.support.AppTest.newMobile;

/** What the tests arrange on the server as another user or screen would (test code only). */
public final class Arrange {
    private Arrange() {
    }

    /** A personal sign-up for the seeded walk "act1" (donation > 0 leaves it waiting for payment); returns the enrollment id. */
    public static String signUpForWalk(int donation) {
        return call(UrlConstants.URL_ActivityEnroll_SaveEnroll, "activityId", "act1", "signName", "张三", "sex", 1,
                "mobile", newMobile(), "receiveAddressId", "addr1", "donationMoney", donation).optJSONObject("entity").optString("id");
    }
}
