/*
 * Extends Result with the user's challenge list, a challenge count, a health project, a game list
 * and recommended challenge cards. Two of these reuse nested types from other result entries.
 */
package com.velvidex.tyj.entry;

import java.util.List;

/**
 * 我的挑战赛列表
 */
public class MyChallengeListResult extends Result{

 	private List<HcChallengeInfoDTO> myChallengeList;
	/**
	 * Stored separately and not worked out from myChallengeList. It can therefore differ from that
	 * list's size, and it is 0 when unset.
	 */
	private int challengeCount;
	/**
	 * Reuses the nested DTO type from HpUserHealthItemResultEntry rather than declaring its own.
	 */
	private HpUserHealthItemResultEntry.HpUserHealthProjectDTO userHealthProject;
	/**
	 * Reuses the nested game type from GameInfoResultEntry.
	 */
	private List<GameInfoResultEntry.GameInfoDTO> myGameList;
	/**
	 * The card list, like the other lists here, may be null when it was never set.
	 */
	private List<HcChallengeCardDTO> myCommendChallengeCardList;

	public List<HcChallengeInfoDTO> getMyChallengeList() {
		return myChallengeList;
	}

	public void setMyChallengeList(List<HcChallengeInfoDTO> myChallengeList) {
		this.myChallengeList = myChallengeList;
	}

	public int getChallengeCount() {
		return challengeCount;
	}

	public void setChallengeCount(int challengeCount) {
		this.challengeCount = challengeCount;
	}

	public HpUserHealthItemResultEntry.HpUserHealthProjectDTO getUserHealthProject() {
		return userHealthProject;
	}

	public void setUserHealthProject(HpUserHealthItemResultEntry.HpUserHealthProjectDTO userHealthProject) {
		this.userHealthProject = userHealthProject;
	}

	public List<GameInfoResultEntry.GameInfoDTO> getMyGameList() {
		return myGameList;
	}

	public void setMyGameList(List<GameInfoResultEntry.GameInfoDTO> myGameList) {
		this.myGameList = myGameList;
	}

	public List<HcChallengeCardDTO> getMyCommendChallengeCardList() {
		return myCommendChallengeCardList;
	}

	public void setMyCommendChallengeCardList(List<HcChallengeCardDTO> myCommendChallengeCardList) {
		this.myCommendChallengeCardList = myCommendChallengeCardList;
	}
}
