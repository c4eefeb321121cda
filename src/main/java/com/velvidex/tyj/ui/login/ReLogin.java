/*
 * Callback contract for triggering re-login and sharing a challenge card.
 */
package com.velvidex.tyj.ui.login;

import com.velvidex.tyj.entry.HcChallengeCardDTO;

public interface ReLogin {
    void reLogin();
    void toShare(HcChallengeCardDTO mChallengeCardDTO);
}
