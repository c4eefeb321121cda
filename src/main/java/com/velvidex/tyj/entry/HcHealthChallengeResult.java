/*
 * Bundles four independent lists for a single screen reply: banners, the user's challenges,
 * official events and columns. Challenges reuse HcChallengeInfoDTO, the same type used by the list
 * and detail results, so fields added there appear here too.
 */
package com.velvidex.tyj.entry;

import java.util.List;

public class HcHealthChallengeResult extends Result {

    // 轮播图
    private List<HcOfficialEventDTO> bannerList;
    // 我的挑战
    private List<HcChallengeInfoDTO> myChallengeList;
    // 官方活动
    private List<HcOfficialEventDTO> officialEventList;
    // 分类
    private List<HcChallengeColumnDTO> columnList;

    /**
     * bannerList and officialEventList share the element type HcOfficialEventDTO but are separate
     * lists; each getter returns the stored reference, or null if never set.
     */
    public List<HcOfficialEventDTO> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<HcOfficialEventDTO> bannerList) {
        this.bannerList = bannerList;
    }

    public List<HcChallengeInfoDTO> getMyChallengeList() {
        return myChallengeList;
    }

    public void setMyChallengeList(List<HcChallengeInfoDTO> myChallengeList) {
        this.myChallengeList = myChallengeList;
    }

    public List<HcOfficialEventDTO> getOfficialEventList() {
        return officialEventList;
    }

    public void setOfficialEventList(List<HcOfficialEventDTO> officialEventList) {
        this.officialEventList = officialEventList;
    }

    public List<HcChallengeColumnDTO> getColumnList() {
        return columnList;
    }

    public void setColumnList(List<HcChallengeColumnDTO> columnList) {
        this.columnList = columnList;
    }
}
