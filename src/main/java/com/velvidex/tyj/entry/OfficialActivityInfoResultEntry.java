/*
 * Holds the decoded result of an official event query: the activity record in entity, the counts
 * joinMembers and teamNums, the list joinTeams, a single team in myTeam, and two link strings. Two
 * inner classes carry the nested records. OfficialActivityTeamDTO describes one team and
 * OfficialActivityInfoDTO describes the activity. Every field of both inner classes is public and
 * also has a getter and setter, so either route reads and writes the same storage. Nothing here
 * validates or computes anything. Each value stays as set until a setter replaces it, and unset
 * fields keep Java defaults: null for objects and Integer, 0 for int.
 */
package com.velvidex.tyj.entry;

import java.util.List;

/**
 * 官方赛事信息的结果
 */
public class OfficialActivityInfoResultEntry extends Result{
    /**
     * Stored as an int rather than a boolean, so getIfShowTeams returns whatever number was set.
     * This class gives no meaning to particular values, and an unset field reads as 0.
     */
    private int ifShowTeams;
    /**
     * A plain string passed in and out by its accessors. Nothing checks its form, and it is null
     * until setDescptUrl runs.
     */
    private String descptUrl;
    /**
     * A count set from outside. It is not derived from joinTeams or from any team's totalMember,
     * so it can disagree with both.
     */
    private int joinMembers;
    /**
     * Holds the exact list reference given to setJoinTeams, so later changes to that list show
     * through here. If never set it is null, not an empty list, so code that loops over it must
     * check for null first.
     */
    private List<OfficialActivityTeamDTO> joinTeams;
    /**
     * Returns the stored teamNums with no link to the size of joinTeams. For example, a list of
     * three teams with teamNums never set still gives 0.
     */
    public int getTeamNums() {
        return teamNums;
    }

    public void setTeamNums(int teamNums) {
        this.teamNums = teamNums;
    }

    private int teamNums;
    /**
     * One activity object rather than a list. It is null until setEntity runs, so calling
     * entity.getActivityTitle() before then throws NullPointerException.
     */
    private OfficialActivityInfoDTO entity;
    /**
     * An int like ifShowTeams, with no value checked or interpreted here. It is stored apart from
     * myTeam, so a nonzero value does not ensure myTeam is set.
     */
    private int ifJoinTeam;
    /**
     * A single team of the same inner type as the entries of joinTeams. It is a separate
     * reference, so it may or may not be one of those entries.
     */
    private OfficialActivityTeamDTO myTeam;
    /**
     * A second link string beside descptUrl. The two are independent, and neither is built from
     * the other.
     */
    private String shareUrl;

    public int getIfJoinTeam() {
        return ifJoinTeam;
    }

    public void setIfJoinTeam(int ifJoinTeam) {
        this.ifJoinTeam = ifJoinTeam;
    }

    public OfficialActivityTeamDTO getMyTeam() {
        return myTeam;
    }

    public void setMyTeam(OfficialActivityTeamDTO myTeam) {
        this.myTeam = myTeam;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public OfficialActivityInfoDTO getEntity() {
        return entity;
    }

    public void setEntity(OfficialActivityInfoDTO entity) {
        this.entity = entity;
    }

    public String getDescptUrl() {
        return descptUrl;
    }

    public void setDescptUrl(String descptUrl) {
        this.descptUrl = descptUrl;
    }

    public List<OfficialActivityTeamDTO> getJoinTeams() {
        return joinTeams;
    }

    /**
     * Stores the reference as given, without copying. Passing null makes getJoinTeams return null
     * again.
     */
    public void setJoinTeams(List<OfficialActivityTeamDTO> joinTeams) {
        this.joinTeams = joinTeams;
    }

    public int getJoinMembers() {
        return joinMembers;
    }

    public void setJoinMembers(int joinMembers) {
        this.joinMembers = joinMembers;
    }

    public int getIfShowTeams() {
        return ifShowTeams;
    }

    public void setIfShowTeams(int ifShowTeams) {
        this.ifShowTeams = ifShowTeams;
    }

    /**
     * A non-static inner class, so creating one with new requires an enclosing instance, as in
     * outer.new OfficialActivityTeamDTO(). Its numeric fields are boxed Integer and can be null.
     * Assigning an unset getter result such as getTeamPower() to an int throws
     * NullPointerException during unboxing.
     */
    public class OfficialActivityTeamDTO {
        public String teamId;
        public String userId;
        public String activityId;
        public String createUserId;
        public String teamRemark;
        /**
         * Times in this class are plain strings with no parsing or format check. Any ordering or
         * arithmetic on them needs parsing first.
         */
        public String updateTime;
        public String teamPhoto;
        /**
         * id and teamId are two separate strings with separate accessors. Nothing here copies one
         * into the other or checks that they match.
         */
        public String id;
        /**
         * Boxed, so null means never set, which is not the same as 0. By contrast, joinMembers in
         * the outer class is a primitive int and reads 0 when unset.
         */
        public Integer totalMember;
        public String updatePowerTime;
        /**
         * status and teamStatus are distinct Integer fields, so setting one leaves the other
         * unchanged.
         */
        public Integer status;
        public String updateUserId;
        public Integer quickAddMember;
        public String createTime;
        public Integer teamStatus;
        public String teamName;
        /**
         * lastRanking and teamRank are stored separately. No code here derives one from the other
         * or compares them.
         */
        public Integer lastRanking;
        public Integer teamPower;

        public Integer getTeamRank() {
            return teamRank;
        }

        public void setTeamRank(Integer teamRank) {
            this.teamRank = teamRank;
        }

        public Integer teamRank;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTeamId() {
            return teamId;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public String getTeamPhoto() {
            return teamPhoto;
        }

        public void setTeamPhoto(String teamPhoto) {
            this.teamPhoto = teamPhoto;
        }

        public String getTeamName() {
            return teamName;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        public String getTeamRemark() {
            return teamRemark;
        }

        public void setTeamRemark(String teamRemark) {
            this.teamRemark = teamRemark;
        }

        public Integer getTeamPower() {
            return teamPower;
        }

        public void setTeamPower(Integer teamPower) {
            this.teamPower = teamPower;
        }

        public String getUpdatePowerTime() {
            return updatePowerTime;
        }

        public void setUpdatePowerTime(String updatePowerTime) {
            this.updatePowerTime = updatePowerTime;
        }

        public Integer getLastRanking() {
            return lastRanking;
        }

        public void setLastRanking(Integer lastRanking) {
            this.lastRanking = lastRanking;
        }

        public Integer getTotalMember() {
            return totalMember;
        }

        public void setTotalMember(Integer totalMember) {
            this.totalMember = totalMember;
        }

        public Integer getTeamStatus() {
            return teamStatus;
        }

        public void setTeamStatus(Integer teamStatus) {
            this.teamStatus = teamStatus;
        }

        public String getCreateUserId() {
            return createUserId;
        }

        public void setCreateUserId(String createUserId) {
            this.createUserId = createUserId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateUserId() {
            return updateUserId;
        }

        public void setUpdateUserId(String updateUserId) {
            this.updateUserId = updateUserId;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public Integer getQuickAddMember() {
            return quickAddMember;
        }

        public void setQuickAddMember(Integer quickAddMember) {
            this.quickAddMember = quickAddMember;
        }
    }

    /**
     * Also a non-static inner class that needs an enclosing instance to be built with new. Unlike
     * the team class, its numeric fields are primitive int: they default to 0 and can never be
     * null. As a result, a getter such as getTargetNum() cannot tell a stored 0 from an unset
     * field.
     */
    public class OfficialActivityInfoDTO {
        public String coverPhoto;
        public String shareFriendPhoto;
        public int activityWay;
        public String updateTime;
        public String createTime;
        /**
         * targetNum and enrollNum are independent ints. Nothing here compares them, so enrollNum
         * may exceed targetNum.
         */
        public int targetNum;
        public String shareCircleTitle;
        public String shareCirclePhoto;
        /**
         * Start and end times are unparsed strings, so nothing ensures activityStartTime comes
         * before activityEndTime.
         */
        public String activityEndTime;
        public String inviteFriendContent;
        public String inviteFriendPhoto;
        public String activityStartTime;
        /**
         * status, activityStatus and publicStatus are three separate ints, each with its own
         * accessors. Changing one never affects the others.
         */
        public int status;
        public int activityStatus;
        public int enrollNum;
        public String activityIntro;
        public String inviteCircleTitle;
        public String inviteCirclePhoto;
        public String updateUserId;
        public String inviteFriendTitle;
        public String shareFriendTitle;
        /**
         * This id belongs to the activity record. The team class keeps its own activityId string,
         * and nothing here links the two.
         */
        public String id;
        public String activityTitle;
        public int signWay;
        public String createUserId;
        public String shareFriendContent;
        public int publicStatus;

        /**
         * Share and invite texts come in parallel Friend and Circle sets. The Friend sets have
         * title, content and photo, while the Circle sets have only title and photo. Each field
         * has its own plain getter and setter.
         */
        public String getShareFriendTitle() {
            return shareFriendTitle;
        }

        public void setShareFriendTitle(String shareFriendTitle) {
            this.shareFriendTitle = shareFriendTitle;
        }

        public String getShareFriendContent() {
            return shareFriendContent;
        }

        public void setShareFriendContent(String shareFriendContent) {
            this.shareFriendContent = shareFriendContent;
        }

        public String getShareFriendPhoto() {
            return shareFriendPhoto;
        }

        public void setShareFriendPhoto(String shareFriendPhoto) {
            this.shareFriendPhoto = shareFriendPhoto;
        }

        public String getShareCircleTitle() {
            return shareCircleTitle;
        }

        public void setShareCircleTitle(String shareCircleTitle) {
            this.shareCircleTitle = shareCircleTitle;
        }

        public String getShareCirclePhoto() {
            return shareCirclePhoto;
        }

        public void setShareCirclePhoto(String shareCirclePhoto) {
            this.shareCirclePhoto = shareCirclePhoto;
        }

        public String getInviteFriendTitle() {
            return inviteFriendTitle;
        }

        public void setInviteFriendTitle(String inviteFriendTitle) {
            this.inviteFriendTitle = inviteFriendTitle;
        }

        public String getInviteFriendContent() {
            return inviteFriendContent;
        }

        public void setInviteFriendContent(String inviteFriendContent) {
            this.inviteFriendContent = inviteFriendContent;
        }

        public String getInviteFriendPhoto() {
            return inviteFriendPhoto;
        }

        public void setInviteFriendPhoto(String inviteFriendPhoto) {
            this.inviteFriendPhoto = inviteFriendPhoto;
        }

        public String getInviteCircleTitle() {
            return inviteCircleTitle;
        }

        public void setInviteCircleTitle(String inviteCircleTitle) {
            this.inviteCircleTitle = inviteCircleTitle;
        }

        public String getInviteCirclePhoto() {
            return inviteCirclePhoto;
        }

        public void setInviteCirclePhoto(String inviteCirclePhoto) {
            this.inviteCirclePhoto = inviteCirclePhoto;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getActivityTitle() {
            return activityTitle;
        }

        public void setActivityTitle(String activityTitle) {
            this.activityTitle = activityTitle;
        }

        public String getCoverPhoto() {
            return coverPhoto;
        }

        public void setCoverPhoto(String coverPhoto) {
            this.coverPhoto = coverPhoto;
        }

        public int getActivityWay() {
            return activityWay;
        }

        public void setActivityWay(int activityWay) {
            this.activityWay = activityWay;
        }

        public int getTargetNum() {
            return targetNum;
        }

        public void setTargetNum(int targetNum) {
            this.targetNum = targetNum;
        }

        public int getSignWay() {
            return signWay;
        }

        public void setSignWay(int signWay) {
            this.signWay = signWay;
        }

        public String getActivityStartTime() {
            return activityStartTime;
        }

        public void setActivityStartTime(String activityStartTime) {
            this.activityStartTime = activityStartTime;
        }

        public String getActivityEndTime() {
            return activityEndTime;
        }

        public void setActivityEndTime(String activityEndTime) {
            this.activityEndTime = activityEndTime;
        }

        public int getActivityStatus() {
            return activityStatus;
        }

        public void setActivityStatus(int activityStatus) {
            this.activityStatus = activityStatus;
        }

        public int getPublicStatus() {
            return publicStatus;
        }

        public void setPublicStatus(int publicStatus) {
            this.publicStatus = publicStatus;
        }

        public String getCreateUserId() {
            return createUserId;
        }

        public void setCreateUserId(String createUserId) {
            this.createUserId = createUserId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateUserId() {
            return updateUserId;
        }

        public void setUpdateUserId(String updateUserId) {
            this.updateUserId = updateUserId;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getActivityIntro() {
            return activityIntro;
        }

        public void setActivityIntro(String activityIntro) {
            this.activityIntro = activityIntro;
        }

        /**
         * Returns the stored enrollNum, or 0 if never set. It is not computed from joinMembers or
         * joinTeams in the outer class.
         */
        public int getEnrollNum() {
            return enrollNum;
        }

        public void setEnrollNum(int enrollNum) {
            this.enrollNum = enrollNum;
        }
    }

}
