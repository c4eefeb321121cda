/*
 * Carries a single HcChallengeCardDTO on top of Result; the card stays null until set.
 */
package com.velvidex.tyj.entry;

public class HcChallengeCardResult extends Result{

	private HcChallengeCardDTO challengeCard;

	public HcChallengeCardDTO getChallengeCard() {
		return challengeCard;
	}

	public void setChallengeCard(HcChallengeCardDTO challengeCard) {
		this.challengeCard = challengeCard;
	}
	
}
