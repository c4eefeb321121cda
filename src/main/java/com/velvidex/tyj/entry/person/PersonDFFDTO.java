/*
 * BaseBean subclass that carries a group of integer counters plus one nested HeroInfo for a
 * personal-centre view. Every field is a plain getter/setter pair with no validation or derived
 * values. The int fields read 0 until they are set.
 */
package com.velvidex.tyj.entry.person;

import com.velvidex.tyj.entry.BaseBean;

public class PersonDFFDTO extends BaseBean {

    private int dynamics;// 个人中心关注，粉丝，动态信息信息

    private int follows;

    private int fans;

    /**
     * Stays null until setHero is called, unlike the int fields, which default to 0, so readers of
     * getHero must allow for a missing value.
     */
    private HeroInfo hero;

    private int challengeCount;

    private int fansSign;

    public int getDynamics() {
        return dynamics;
    }

    public void setDynamics(int dynamics) {
        this.dynamics = dynamics;
    }

    public int getFollows() {
        return follows;
    }

    public void setFollows(int follows) {
        this.follows = follows;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public HeroInfo getHero() {
        return hero;
    }

    public void setHero(HeroInfo hero) {
        this.hero = hero;
    }

    public int getChallengeCount() {
        return challengeCount;
    }

    public void setChallengeCount(int challengeCount) {
        this.challengeCount = challengeCount;
    }

    public int getFansSign() {
        return fansSign;
    }

    public void setFansSign(int fansSign) {
        this.fansSign = fansSign;
    }
}
