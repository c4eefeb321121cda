/*
 * Extends BaseBean with two int fields, ifJoinTeam and resultCode, and a teamId string, all plain
 * get and set state.
 */
package com.velvidex.tyj.entry.index;

import com.velvidex.tyj.entry.BaseBean;

public class CheckJoinTeamBean extends BaseBean {
    /**
     * Both int fields read 0 until set, so an unset value looks the same as an explicit 0.
     */
    private int ifJoinTeam;
    private int resultCode;
    private String teamId;

    public int getIfJoinTeam() {
        return ifJoinTeam;
    }

    public void setIfJoinTeam(int ifJoinTeam) {
        this.ifJoinTeam = ifJoinTeam;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }


}
