package com.velvidex.tyj.entry.challenge;

import com.velvidex.tyj.entry.HcChallengeColumnDTO;

/**
 * A challenge column (HcChallengeColumnDTO) with how it relates to the list it is shown in.
 */
public class ChallengeColumnBean extends HcChallengeColumnDTO {
    private int relType;

    public int getRelType() {
        return relType;
    }
}
