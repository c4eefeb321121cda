/*
 * Response object, built on Result, for a game: the game entity, a page of games, the step total,
 * two join and achieve markers, a share link and two ranking lists, each paired with the caller's
 * own row. The inner class GameInfoDTO describes one game together with the member's standing in
 * it. All fields are set and read through plain accessors that neither copy nor check values, so
 * any list handed in is the same object handed out.
 */
package com.velvidex.tyj.entry;

import java.util.List;

public class GameInfoResultEntry extends Result {
    /**
     * entity holds a single game, while pager holds a page of them; both use the inner GameInfoDTO
     * type.
     */
    private GameInfoDTO entity;
    /**
     * Primitive int fields default to 0 when never set, so 0 can't be told apart from a missing
     * value.
     */
    private int stepTotal;// 总步数
    private int userHasJoin;
    private int userHasAchieve;
    private String id;// 大赛id
    /**
     * Both ranking lists stay null until set; callers should treat null and an empty list as
     * separate cases.
     */
    private List<GameMemberDTO> stepList;// 排行榜
    private List<GameMemberDTO> achieveList;// 达标排行榜
    /**
     * shareUrl is stored as received, with no check that it is a well-formed link.
     */
    private String shareUrl;// 分享链接
    /**
     * The caller's own rows are separate objects from stepList and achieveList; setting one
     * doesn't change the other.
     */
    private GameMemberDTO stepListOfYou;// 步数 我的排行信息
    private GameMemberDTO achieveListOfYou;// 达标 我的排行信息
    /**
     * The pager is typed on the inner GameInfoDTO class, so its items are instances of that class.
     */
    private Pager<GameInfoDTO> pager;

    public GameInfoDTO getEntity() {

        return entity;
    }

    public void setEntity(GameInfoDTO entity) {

        this.entity = entity;
    }

    public String getId() {

        return id;
    }

    public void setId(String id) {

        this.id = id;
    }

    public Pager<GameInfoDTO> getPager() {

        return pager;
    }

    public void setPager(Pager<GameInfoDTO> pager) {

        this.pager = pager;
    }

    /**
     * userHasJoin is a raw int rather than a boolean; this class attaches no meaning to its
     * values.
     */
    public int getUserHasJoin() {

        return userHasJoin;
    }

    public void setUserHasJoin(int userHasJoin) {

        this.userHasJoin = userHasJoin;
    }

    public int getStepTotal() {

        return stepTotal;
    }

    public void setStepTotal(int stepTotal) {

        this.stepTotal = stepTotal;
    }

    public int getUserHasAchieve() {

        return userHasAchieve;
    }

    public void setUserHasAchieve(int userHasAchieve) {

        this.userHasAchieve = userHasAchieve;
    }

    public List<GameMemberDTO> getStepList() {

        return stepList;
    }

    public void setStepList(List<GameMemberDTO> stepList) {

        this.stepList = stepList;
    }

    public List<GameMemberDTO> getAchieveList() {

        return achieveList;
    }

    public void setAchieveList(List<GameMemberDTO> achieveList) {

        this.achieveList = achieveList;
    }

    public String getShareUrl() {

        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {

        this.shareUrl = shareUrl;
    }

    public GameMemberDTO getStepListOfYou() {

        return stepListOfYou;
    }

    public void setStepListOfYou(GameMemberDTO stepListOfYou) {

        this.stepListOfYou = stepListOfYou;
    }

    public GameMemberDTO getAchieveListOfYou() {

        return achieveListOfYou;
    }

    public void setAchieveListOfYou(GameMemberDTO achieveListOfYou) {

        this.achieveListOfYou = achieveListOfYou;
    }

    /**
     * A non-static inner class: each instance holds a hidden reference to an enclosing
     * GameInfoResultEntry, and code outside must create it as outer.new GameInfoDTO().
     */
    public class GameInfoDTO {
        /**
         * days is the only private field here, so outside code reaches it only through getDays and
         * setDays; the rest are public.
         */
        private int days;
        public String id;
        public String userId;
        public String gameName;// 大赛名称
        public String gamePhoto;// 大赛照片
        /**
         * Times are kept as strings exactly as received; nothing in this class parses or compares
         * them.
         */
        public String gameStartTime;// 开始时间
        public String gameEndTime;// 结束时间
        /**
         * Type, target, status and count are plain ints, so each reads 0 when unset.
         */
        public int gameType;// 大赛类型
        public int gameTarget;// 大赛目标
        public String gameRules;// 大赛规则
        public int gameStatus;// 大赛状态
        public int gameNum;// 大赛人数
        public String userAccount;// 创建人账号
        public String createUserId;// 创建人id
        public String createTime;// 创建时间
        public String updateUserId;// 修改人id
        public String updateTime;// 修改时间
        public int status;// 数据状态
        /**
         * memberIfCaptain is an int flag, not a boolean, and reads 0 when unset.
         */
        public int memberIfCaptain;// 是否是队长
        public int memberFinishedNum;// 已达标次数
        public int memberLastDayGrade;// 昨日达标成绩
        public int memberTotalGrade;// 累计达标成绩
        public int memberGameRanking;// 达标排名

        /**
         * The accessors below return and store field values directly, with no range checks, so
         * negative or out-of-range numbers pass through unchanged.
         */
        public int getDays() {

            return days;
        }

        public void setDays(int days) {

            this.days = days;
        }

        public String getId() {

            return id;
        }

        public void setId(String id) {

            this.id = id;
        }

        public String getUserId() {

            return userId;
        }

        public void setUserId(String userId) {

            this.userId = userId;
        }

        public String getGameName() {

            return gameName;
        }

        public void setGameName(String gameName) {

            this.gameName = gameName;
        }

        public String getGamePhoto() {

            return gamePhoto;
        }

        public void setGamePhoto(String gamePhoto) {

            this.gamePhoto = gamePhoto;
        }

        public String getGameStartTime() {

            return gameStartTime;
        }

        public void setGameStartTime(String gameStartTime) {

            this.gameStartTime = gameStartTime;
        }

        public String getGameEndTime() {

            return gameEndTime;
        }

        public void setGameEndTime(String gameEndTime) {

            this.gameEndTime = gameEndTime;
        }

        public int getGameType() {

            return gameType;
        }

        public void setGameType(int gameType) {

            this.gameType = gameType;
        }

        public int getGameTarget() {

            return gameTarget;
        }

        public void setGameTarget(int gameTarget) {

            this.gameTarget = gameTarget;
        }

        public String getGameRules() {

            return gameRules;
        }

        public void setGameRules(String gameRules) {

            this.gameRules = gameRules;
        }

        public int getGameStatus() {

            return gameStatus;
        }

        public void setGameStatus(int gameStatus) {

            this.gameStatus = gameStatus;
        }

        public int getGameNum() {

            return gameNum;
        }

        public void setGameNum(int gameNum) {

            this.gameNum = gameNum;
        }

        public String getUserAccount() {

            return userAccount;
        }

        public void setUserAccount(String userAccount) {

            this.userAccount = userAccount;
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

        public int getMemberIfCaptain() {
            return memberIfCaptain;
        }

        public void setMemberIfCaptain(int memberIfCaptain) {
            this.memberIfCaptain = memberIfCaptain;
        }

        public int getMemberFinishedNum() {
            return memberFinishedNum;
        }

        public void setMemberFinishedNum(int memberFinishedNum) {
            this.memberFinishedNum = memberFinishedNum;
        }

        public int getMemberLastDayGrade() {
            return memberLastDayGrade;
        }

        public void setMemberLastDayGrade(int memberLastDayGrade) {
            this.memberLastDayGrade = memberLastDayGrade;
        }

        public int getMemberTotalGrade() {
            return memberTotalGrade;
        }

        public void setMemberTotalGrade(int memberTotalGrade) {
            this.memberTotalGrade = memberTotalGrade;
        }

        /**
         * The ranking reads 0 when never set, which callers can't tell apart from a real value
         * without other data.
         */
        public int getMemberGameRanking() {
            return memberGameRanking;
        }

        public void setMemberGameRanking(int memberGameRanking) {
            this.memberGameRanking = memberGameRanking;
        }
    }


}
