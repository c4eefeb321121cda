/*
 * Opens the challenge screen that matches a challenge's type fields. There are four entry points
 * that share one routing table and differ only in the extras passed to the chosen screen. Each
 * method reads challengeType and ruleType, plus targetType when challengeType is 0 or clockInType
 * when it is 1. It then calls one activity's static launcher with the challenge id. The twelve
 * branches cover each combination of challengeType 0–1, sub-type 0–1 and ruleType 0–2 exactly
 * once, so their order does not matter; any other value, or a null DTO, launches nothing and
 * reports nothing.
 */
package com.velvidex.tyj.util;

import android.content.Context;

import com.velvidex.tyj.entry.HcChallengeInfoDTO;
import com.velvidex.tyj.ui.challenge.ChallengeButtonClockInPersonalActivity;
import com.velvidex.tyj.ui.challenge.ChallengeButtonClockInRankActivity;
import com.velvidex.tyj.ui.challenge.ChallengeDailWalkRankActivity;
import com.velvidex.tyj.ui.challenge.ChallengeDailyWalkPersonalActivity;
import com.velvidex.tyj.ui.challenge.ChallengeImageClockInPersonalActivity;
import com.velvidex.tyj.ui.challenge.ChallengeImageClockInRankActivity;
import com.velvidex.tyj.ui.challenge.ChallengeTotalWalkActivity;
import com.velvidex.tyj.ui.challenge.ChallengeTotalWalkRankActivity;
import com.velvidex.tyj.ui.challenge.pk.PersonalPKClockButtonActivity;
import com.velvidex.tyj.ui.challenge.pk.PersonalPKClockImageActivity;
import com.velvidex.tyj.ui.challenge.pk.PersonalPKStepAllGoalsActivity;
import com.velvidex.tyj.ui.challenge.pk.PersonalPKStepDailyGoalsActivity;

public class ChallengeNavigationUtil {

    /**
     * Private so the class is used only through its static methods.
     */
    private ChallengeNavigationUtil() {
    }

    /**
     * Forwards fromJoin only to the three button clock-in screens (personal, rank and PK), which
     * take it before the id; all other screens receive just the id, so the flag has no effect for
     * them.
     */
    public static void navigation(Context context, HcChallengeInfoDTO infoDTO, boolean fromJoin) {
        // A null DTO is ignored rather than thrown, so callers need not check it first.
        if (infoDTO == null) {
            return;
        }

        // ruleType 0 branches lead to the Personal screens, 1 to the Rank screens and 2 to the
        // PersonalPK screens. challengeType 0 tests targetType and ignores clockInType;
        // challengeType 1 does the reverse. Example: challengeType 1, clockInType 1, ruleType 2
        // fails the first ten tests and opens PersonalPKClockImageActivity.
        if (infoDTO.getChallengeType() == 0 && infoDTO.getTargetType() == 0 && infoDTO.getRuleType() == 0) {
            ChallengeDailyWalkPersonalActivity.start(context, infoDTO.getId());
        } else if (infoDTO.getChallengeType() == 1 && infoDTO.getClockInType() == 0 && infoDTO.getRuleType() == 0) {
            ChallengeButtonClockInPersonalActivity.start(context, fromJoin, infoDTO.getId());
        } else if (infoDTO.getChallengeType() == 1 && infoDTO.getClockInType() == 1 && infoDTO.getRuleType() == 0) {
            // In this method the image clock-in personal screen is opened through toActivity
            // instead of start, unlike every other target.
            ChallengeImageClockInPersonalActivity.toActivity(context, infoDTO.getId());
        } else if (infoDTO.getChallengeType() == 0 && infoDTO.getTargetType() == 1 && infoDTO.getRuleType() == 0) {
            ChallengeTotalWalkActivity.start(context, infoDTO.getId());
        } else if (infoDTO.getChallengeType() == 0 && infoDTO.getTargetType() == 0 && infoDTO.getRuleType() == 1) {
            ChallengeDailWalkRankActivity.start(context, infoDTO.getId());
        } else if (infoDTO.getChallengeType() == 1 && infoDTO.getClockInType() == 0 && infoDTO.getRuleType() == 1) {
            ChallengeButtonClockInRankActivity.start(context, fromJoin, infoDTO.getId());
        } else if (infoDTO.getChallengeType() == 0 && infoDTO.getTargetType() == 1 && infoDTO.getRuleType() == 1) {
            ChallengeTotalWalkRankActivity.start(context, infoDTO.getId());
        } else if (infoDTO.getChallengeType() == 0 && infoDTO.getTargetType() == 0 && infoDTO.getRuleType() == 2) {
            //挑战PK-每日步数PK
            PersonalPKStepDailyGoalsActivity.start(context, infoDTO.getId());
        } else if (infoDTO.getChallengeType() == 0 && infoDTO.getTargetType() == 1 && infoDTO.getRuleType() == 2) {
            //挑战PK-总步数PK
            PersonalPKStepAllGoalsActivity.start(context, infoDTO.getId());
        } else if (infoDTO.getChallengeType() == 1 && infoDTO.getClockInType() == 0 && infoDTO.getRuleType() == 2) {
            //挑战PK-按钮打卡PK
            PersonalPKClockButtonActivity.start(context, fromJoin, infoDTO.getId());
        } else if (infoDTO.getChallengeType() == 1 && infoDTO.getClockInType() == 1 && infoDTO.getRuleType() == 2) {
            //挑战PK-图片打卡PK
            PersonalPKClockImageActivity.start(context,  infoDTO.getId());
        } else if (infoDTO.getChallengeType() == 1 && infoDTO.getClockInType() == 1 && infoDTO.getRuleType() == 1) {
            // Tested last, but no earlier condition can match the same values, so moving it would
            // not change routing.
            ChallengeImageClockInRankActivity.start(context, infoDTO.getId());
        }
    }

    /**
     * Same table as the fromJoin overload, but every screen gets only the id, including the button
     * clock-in ones.
     */
    public static void navigation(Context context, HcChallengeInfoDTO infoDTO) {
        if (infoDTO == null) {
            return;
        }

        if (infoDTO.getChallengeType() == 0 && infoDTO.getTargetType() == 0 && infoDTO.getRuleType() == 0) {
            ChallengeDailyWalkPersonalActivity.start(context, infoDTO.getId());
        } else if (infoDTO.getChallengeType() == 1 && infoDTO.getClockInType() == 0 && infoDTO.getRuleType() == 0) {
            // Id-only launcher, in contrast to the (context, fromJoin, id) call used by the
            // overload above.
            ChallengeButtonClockInPersonalActivity.start(context, infoDTO.getId());
        } else if (infoDTO.getChallengeType() == 1 && infoDTO.getClockInType() == 1 && infoDTO.getRuleType() == 0) {
            ChallengeImageClockInPersonalActivity.toActivity(context, infoDTO.getId());
        } else if (infoDTO.getChallengeType() == 0 && infoDTO.getTargetType() == 1 && infoDTO.getRuleType() == 0) {
            ChallengeTotalWalkActivity.start(context, infoDTO.getId());
        } else if (infoDTO.getChallengeType() == 0 && infoDTO.getTargetType() == 0 && infoDTO.getRuleType() == 1) {
            ChallengeDailWalkRankActivity.start(context, infoDTO.getId());
        } else if (infoDTO.getChallengeType() == 1 && infoDTO.getClockInType() == 0 && infoDTO.getRuleType() == 1) {
            ChallengeButtonClockInRankActivity.start(context, infoDTO.getId());
        } else if (infoDTO.getChallengeType() == 0 && infoDTO.getTargetType() == 1 && infoDTO.getRuleType() == 1) {
            ChallengeTotalWalkRankActivity.start(context, infoDTO.getId());
        } else if (infoDTO.getChallengeType() == 0 && infoDTO.getTargetType() == 0 && infoDTO.getRuleType() == 2) {
            //挑战PK-每日步数PK
            PersonalPKStepDailyGoalsActivity.start(context, infoDTO.getId());
        } else if (infoDTO.getChallengeType() == 0 && infoDTO.getTargetType() == 1 && infoDTO.getRuleType() == 2) {
            //挑战PK-总步数PK
            PersonalPKStepAllGoalsActivity.start(context, infoDTO.getId());
        } else if (infoDTO.getChallengeType() == 1 && infoDTO.getClockInType() == 0 && infoDTO.getRuleType() == 2) {
            //挑战PK-按钮打卡PK
            PersonalPKClockButtonActivity.start(context, infoDTO.getId());
        } else if (infoDTO.getChallengeType() == 1 && infoDTO.getClockInType() == 1 && infoDTO.getRuleType() == 2) {
            //挑战PK-图片打卡PK
            PersonalPKClockImageActivity.start(context, infoDTO.getId());
        } else if (infoDTO.getChallengeType() == 1 && infoDTO.getClockInType() == 1 && infoDTO.getRuleType() == 1) {
            ChallengeImageClockInRankActivity.start(context, infoDTO.getId());
        }
    }


    /**
     * Every target receives the id plus the messages and url strings, which are forwarded
     * unchanged with no null or empty checks.
     */
    public static void navigationIfFromMessageCenter(Context context, HcChallengeInfoDTO infoDTO, String messages, String url) {
        if (infoDTO == null) {
            return;
        }
        // The branch conditions are identical in all four methods, so a change to the routing
        // table has to be repeated in each of them to keep them consistent.
        if (infoDTO.getChallengeType() == 0 && infoDTO.getTargetType() == 0 && infoDTO.getRuleType() == 0) {
            ChallengeDailyWalkPersonalActivity.start(context, infoDTO.getId(), messages, url);
        } else if (infoDTO.getChallengeType() == 1 && infoDTO.getClockInType() == 0 && infoDTO.getRuleType() == 0) {
            ChallengeButtonClockInPersonalActivity.start(context, infoDTO.getId(), messages, url);
        } else if (infoDTO.getChallengeType() == 1 && infoDTO.getClockInType() == 1 && infoDTO.getRuleType() == 0) {
            // Still uses toActivity for the image clock-in personal screen, now with the two extra
            // strings.
            ChallengeImageClockInPersonalActivity.toActivity(context, infoDTO.getId(), messages, url);
        } else if (infoDTO.getChallengeType() == 0 && infoDTO.getTargetType() == 1 && infoDTO.getRuleType() == 0) {
            ChallengeTotalWalkActivity.start(context, infoDTO.getId(), messages, url);
        } else if (infoDTO.getChallengeType() == 0 && infoDTO.getTargetType() == 0 && infoDTO.getRuleType() == 1) {
            ChallengeDailWalkRankActivity.start(context, infoDTO.getId(), messages, url);
        } else if (infoDTO.getChallengeType() == 1 && infoDTO.getClockInType() == 0 && infoDTO.getRuleType() == 1) {
            ChallengeButtonClockInRankActivity.start(context, infoDTO.getId(), messages, url);
        } else if (infoDTO.getChallengeType() == 0 && infoDTO.getTargetType() == 1 && infoDTO.getRuleType() == 1) {
            ChallengeTotalWalkRankActivity.start(context, infoDTO.getId(), messages, url);
        } else if (infoDTO.getChallengeType() == 0 && infoDTO.getTargetType() == 0 && infoDTO.getRuleType() == 2) {
            //挑战PK-每日步数PK
            PersonalPKStepDailyGoalsActivity.start(context, infoDTO.getId(), messages, url);
        } else if (infoDTO.getChallengeType() == 0 && infoDTO.getTargetType() == 1 && infoDTO.getRuleType() == 2) {
            //挑战PK-总步数PK
            PersonalPKStepAllGoalsActivity.start(context, infoDTO.getId(), messages, url);
        } else if (infoDTO.getChallengeType() == 1 && infoDTO.getClockInType() == 0 && infoDTO.getRuleType() == 2) {
            //挑战PK-按钮打卡PK
            PersonalPKClockButtonActivity.start(context, infoDTO.getId(), messages, url);
        } else if (infoDTO.getChallengeType() == 1 && infoDTO.getClockInType() == 1 && infoDTO.getRuleType() == 2) {
            //挑战PK-图片打卡PK
            PersonalPKClockImageActivity.start(context,  infoDTO.getId(), messages, url);
        } else if (infoDTO.getChallengeType() == 1 && infoDTO.getClockInType() == 1 && infoDTO.getRuleType() == 1) {
            ChallengeImageClockInRankActivity.start(context, infoDTO.getId(), messages, url);
        }
    }

    /**
     * Passes fromJoin to every target, after the id, whereas navigation(Context,
     * HcChallengeInfoDTO, boolean) passes it only to the button clock-in screens and before the
     * id.
     */
    public static void navigationWithFlag(Context context, HcChallengeInfoDTO infoDTO, boolean fromJoin) {
        if (infoDTO == null) {
            return;
        }

        if (infoDTO.getChallengeType() == 0 && infoDTO.getTargetType() == 0 && infoDTO.getRuleType() == 0) {
            ChallengeDailyWalkPersonalActivity.start(context, infoDTO.getId(), fromJoin);
        } else if (infoDTO.getChallengeType() == 1 && infoDTO.getClockInType() == 0 && infoDTO.getRuleType() == 0) {
            ChallengeButtonClockInPersonalActivity.start(context, infoDTO.getId(), fromJoin);
        } else if (infoDTO.getChallengeType() == 1 && infoDTO.getClockInType() == 1 && infoDTO.getRuleType() == 0) {
            // Here the image clock-in personal screen is opened with start and the flag, not
            // toActivity as in the other three methods.
            ChallengeImageClockInPersonalActivity.start(context, infoDTO.getId(), fromJoin);
        } else if (infoDTO.getChallengeType() == 0 && infoDTO.getTargetType() == 1 && infoDTO.getRuleType() == 0) {
            ChallengeTotalWalkActivity.start(context, infoDTO.getId(), fromJoin);
        } else if (infoDTO.getChallengeType() == 0 && infoDTO.getTargetType() == 0 && infoDTO.getRuleType() == 1) {
            ChallengeDailWalkRankActivity.start(context, infoDTO.getId(), fromJoin);
        } else if (infoDTO.getChallengeType() == 1 && infoDTO.getClockInType() == 0 && infoDTO.getRuleType() == 1) {
            ChallengeButtonClockInRankActivity.start(context, infoDTO.getId(), fromJoin);
        } else if (infoDTO.getChallengeType() == 0 && infoDTO.getTargetType() == 1 && infoDTO.getRuleType() == 1) {
            ChallengeTotalWalkRankActivity.start(context, infoDTO.getId(), fromJoin);
        } else if (infoDTO.getChallengeType() == 0 && infoDTO.getTargetType() == 0 && infoDTO.getRuleType() == 2) {
            //挑战PK-每日步数PK
            PersonalPKStepDailyGoalsActivity.start(context, infoDTO.getId(), fromJoin);
        } else if (infoDTO.getChallengeType() == 0 && infoDTO.getTargetType() == 1 && infoDTO.getRuleType() == 2) {
            //挑战PK-总步数PK
            PersonalPKStepAllGoalsActivity.start(context, infoDTO.getId(), fromJoin);
        } else if (infoDTO.getChallengeType() == 1 && infoDTO.getClockInType() == 0 && infoDTO.getRuleType() == 2) {
            //挑战PK-按钮打卡PK
            PersonalPKClockButtonActivity.start(context, infoDTO.getId(), fromJoin);
        } else if (infoDTO.getChallengeType() == 1 && infoDTO.getClockInType() == 1 && infoDTO.getRuleType() == 2) {
            //挑战PK-图片打卡PK
            PersonalPKClockImageActivity.start(context, infoDTO.getId(), fromJoin);
        } else if (infoDTO.getChallengeType() == 1 && infoDTO.getClockInType() == 1 && infoDTO.getRuleType() == 1) {
            // Unmatched combinations fall through every branch and the method returns without
            // opening anything.
            ChallengeImageClockInRankActivity.start(context, infoDTO.getId(), fromJoin);
        }
    }


}
