/*
 * Carries a team's standing inside an activity: entity is the team, oaInfo the activity, and the
 * scalar fields give the user's role, energy, step total and several int flags. Member rankings
 * come in memberRank. Teams come as the plain list teams or as the page pageData. teamDynamic and
 * the two UserDTO slots add text shown beside them. All members are getters.
 * OfficialActivityMemberResult extends OfficialActivityMemberDTO, so changes to that DTO reach its
 * replies as well.
 */
package com.velvidex.tyj.entry;

import java.io.Serializable;
import java.util.List;

/**
 * A team of an offline activity with the activity (oaInfo), the user's part in it and the rankings.
 */
public class OfficialActivityTeamResultEntry extends Result {
    private OfficialActivityTeamDTO entity;
    private OaInfoDTO oaInfo;
    /**
     * int flags; 0 is also the Java default, so a flag that is never set reads as 0.
     */
    private int ifCaptain;
    private int ifJoinTeam;
    private int userPower;
    /**
     * Boxed, so a missing rank stays null; assigning it to an int or comparing it with an int
     * unboxes it and throws NullPointerException when it is null.
     */
    private Integer teamRank;
    private int stepTotal;
    private int todayHasContribution;
    /**
     * hasNotReadDraw and hasHomeMemberCanJoin are int flags like ifCaptain and read as 0 when not
     * set.
     */
    private int hasNotReadDraw;
    private int hasHomeMemberCanJoin;
    private String powerRecordId;
    private String shareUrl;
    private List<OfficialActivityMemberDTO> memberRank;
    /**
     * teams is a plain list and pageData a page; both hold OfficialActivityTeamDTO, so one row
     * layout can serve either.
     */
    private List<OfficialActivityTeamDTO> teams;
    private Pager<OfficialActivityTeamDTO> pageData;
    private TeamDynamicDTO teamDynamic;
    /**
     * Both user slots carry only a nickname.
     */
    private UserDTO inviteUser;
    private UserDTO teamHeadUser;

    public OfficialActivityTeamDTO getEntity() {
        return entity;
    }

    public OaInfoDTO getOaInfo() {
        return oaInfo;
    }

    public int getIfCaptain() {
        return ifCaptain;
    }

    public int getIfJoinTeam() {
        return ifJoinTeam;
    }

    public int getUserPower() {
        return userPower;
    }

    public Integer getTeamRank() {
        return teamRank;
    }

    public int getStepTotal() {
        return stepTotal;
    }

    public int getTodayHasContribution() {
        return todayHasContribution;
    }

    public int getHasNotReadDraw() {
        return hasNotReadDraw;
    }

    public int getHasHomeMemberCanJoin() {
        return hasHomeMemberCanJoin;
    }

    public String getPowerRecordId() {
        return powerRecordId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public List<OfficialActivityMemberDTO> getMemberRank() {
        return memberRank;
    }

    public List<OfficialActivityTeamDTO> getTeams() {
        return teams;
    }

    public Pager<OfficialActivityTeamDTO> getPageData() {
        return pageData;
    }

    public TeamDynamicDTO getTeamDynamic() {
        return teamDynamic;
    }

    public UserDTO getInviteUser() {
        return inviteUser;
    }

    public UserDTO getTeamHeadUser() {
        return teamHeadUser;
    }

    /**
     * A team: name, photo, remark, energy, ranking and size.
     */
    public static class OfficialActivityTeamDTO implements Serializable {
        private String id;
        /**
         * id and teamId are kept as separate fields, and this class does not relate one to the
         * other.
         */
        private String teamId;
        private String activityId;
        private String teamName;
        private String teamPhoto;
        private String teamRemark;
        private int teamPower;
        /**
         * Both ranks are Integers and may be null; a rank change, such as lastRanking 5 and
         * teamRank 3 giving a rise of 2, needs both values non-null before subtracting.
         */
        private Integer teamRank;
        private Integer lastRanking;
        /**
         * totalMember is boxed too, unlike teamPower, so it may be null rather than 0.
         */
        private Integer totalMember;
        private String captainNickname;
        private String captainPhoto;

        public String getId() {
            return id;
        }

        public String getTeamId() {
            return teamId;
        }

        public String getActivityId() {
            return activityId;
        }

        public String getTeamName() {
            return teamName;
        }

        public String getTeamPhoto() {
            return teamPhoto;
        }

        public String getTeamRemark() {
            return teamRemark;
        }

        public int getTeamPower() {
            return teamPower;
        }

        public Integer getTeamRank() {
            return teamRank;
        }

        public Integer getLastRanking() {
            return lastRanking;
        }

        public Integer getTotalMember() {
            return totalMember;
        }

        public String getCaptainNickname() {
            return captainNickname;
        }

        public String getCaptainPhoto() {
            return captainPhoto;
        }
    }

    /**
     * A team member with the energy the member gave.
     */
    public static class OfficialActivityMemberDTO implements Serializable {
        /**
         * Other classes reuse this member shape, including the subclass in
         * OfficialActivityMemberResult.
         */
        private String userNickname;
        private String userPhoto;
        private int userPower;
        private int ifCaptain;
        /**
         * ifMe is an Integer while ifCaptain and ifKol are ints, so only ifMe can be null; a test
         * such as getIfMe() == 1 unboxes it and throws NullPointerException when it is null.
         */
        private Integer ifMe;
        private int ifKol;
        /**
         * memberRank is a primitive int, unlike the boxed teamRank, so it reads as 0 when not set.
         */
        private int memberRank;

        public String getUserNickname() {
            return userNickname;
        }

        public String getUserPhoto() {
            return userPhoto;
        }

        public int getUserPower() {
            return userPower;
        }

        public int getIfCaptain() {
            return ifCaptain;
        }

        public Integer getIfMe() {
            return ifMe;
        }

        public int getIfKol() {
            return ifKol;
        }

        public int getMemberRank() {
            return memberRank;
        }
    }

    public static class TeamDynamicDTO implements Serializable {
        /**
         * A single dynamicRemark string; nothing here formats or parses it.
         */
        private String dynamicRemark;

        public String getDynamicRemark() {
            return dynamicRemark;
        }
    }

    public static class UserDTO implements Serializable {
        private String nickname;

        public String getNickname() {
            return nickname;
        }
    }

    /**
     * The activity a team belongs to, with the texts for inviting to it.
     */
    public static class OaInfoDTO implements Serializable {
        private String id;
        private String activityTitle;
        /**
         * activityStatus is boxed and may be null; enrollNum and targetNum are ints and read as 0
         * when not set.
         */
        private Integer activityStatus;
        private String activityStartTime;
        private String activityEndTime;
        private int enrollNum;
        private int targetNum;
        /**
         * The friend invite has a title, content and photo, while the circle invite has only a
         * title and photo.
         */
        private String inviteFriendTitle;
        private String inviteFriendContent;
        private String inviteFriendPhoto;
        private String inviteCircleTitle;
        private String inviteCirclePhoto;

        public String getId() {
            return id;
        }

        public String getActivityTitle() {
            return activityTitle;
        }

        public Integer getActivityStatus() {
            return activityStatus;
        }

        public String getActivityStartTime() {
            return activityStartTime;
        }

        public String getActivityEndTime() {
            return activityEndTime;
        }

        public int getEnrollNum() {
            return enrollNum;
        }

        public int getTargetNum() {
            return targetNum;
        }

        public String getInviteFriendTitle() {
            return inviteFriendTitle;
        }

        public String getInviteFriendContent() {
            return inviteFriendContent;
        }

        public String getInviteFriendPhoto() {
            return inviteFriendPhoto;
        }

        public String getInviteCircleTitle() {
            return inviteCircleTitle;
        }

        public String getInviteCirclePhoto() {
            return inviteCirclePhoto;
        }
    }
}
