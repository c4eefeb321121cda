/*
 * Declares the callbacks for taps on the index screen. Most callbacks receive the bean behind the
 * tapped item, or the event and business ids for a challenge. The water-plan connect and guide
 * callbacks and the tag "see more" callback take no arguments.
 */
package com.velvidex.tyj.ui.index;

import com.velvidex.tyj.entry.challenge.ChallengeJoinerBean;
import com.velvidex.tyj.entry.index.CmsAndTopicBean;
import com.velvidex.tyj.entry.index.IndexTopicChallengeBean;
import com.velvidex.tyj.entry.index.tag.MyTagBean;

public interface IndexAdaterClickInterface {
    void onHealthItemClick(CmsAndTopicBean.CmsListBean listBean);

    void onHealthSeeMore(CmsAndTopicBean.CmsListBean listBean);

    void onTopicClick(CmsAndTopicBean.ThemeListBean listBean);

    void onWaterPlanClickToConn();

    void onWaterPlanClickToGuide();

    void onTopicSeeMore(CmsAndTopicBean.ThemeListBean listBean);

    void onTopicJoinerClick(ChallengeJoinerBean.UserInfosBean bean);

    void onTopicListItemClick(IndexTopicChallengeBean.ListBean listBean);

    void onTagItemClick(MyTagBean.ListBean listBean);

    void onTagSeeMore();

    void onChallengeClick(String eventId, String businessId);
}
