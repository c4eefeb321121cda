/*
 * Wraps two challenge-card requests: fetching a card by id, and asking whether the current user
 * may join a challenge. Each builds its payload with RequestData and passes the caller's listener
 * to a RequestPost.
 */
package com.velvidex.tyj.ui.challenge.domain;

import android.app.Activity;

import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.LoginEntry;

/**
 * 获取挑战卡的基本信息
 */
public class CommonChallengeUseCase {

    public static void getCardRemainNumber(Activity context,String challengeId,RequestPost.RequestPostListener requestPostListener){
        String data = RequestData.getChallengeCardById(challengeId);
        new RequestPost<>(context, UrlConstants.URL_GET_CHALLENGE_CARD_BY_ID,data).setRequestPostListener(
                requestPostListener
        );
    }

    /**
     * 判断是否可以继续参与挑战卡
     */
    public static void checkUserChallengeLimit(Activity ctx, String challengeId, RequestPost.RequestPostListener checkLimitedListener){
        // The user id is taken from the LoginEntry singleton, not from the caller.
        String data=RequestData.checkUserChallengeLimited(challengeId,LoginEntry.Instance().getUserId());
        new RequestPost<>(ctx,UrlConstants.URL_CHECK_USER_CHALLENGE_LIMITED,data).setRequestPostListener(checkLimitedListener);
    }
}
