/*
 * Holds one listed user's card with an overall rank, a season rank and a points value, all
 * read-only.
 */
package com.velvidex.tyj.entry;

import java.io.Serializable;

/**
 * A user of the challenge heroes list.
 */
public class HcHeroicListDTO implements Serializable {
    private String userId;
    private String nickname;
    private String photo;
    private int ifKol;
    private int rank;
    private int seasonRank;
    /**
     * A String, so ordering by points needs parsing; plain string order puts "9" after "10".
     */
    private String challengePoint;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public int getIfKol() {
        return ifKol;
    }

    public int getRank() {
        return rank;
    }

    public int getSeasonRank() {
        return seasonRank;
    }

    public String getChallengePoint() {
        return challengePoint;
    }
}
