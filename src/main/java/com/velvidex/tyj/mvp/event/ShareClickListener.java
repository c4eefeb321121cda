/*
 * Callback invoked with the challenge card whose share action was clicked.
 */
package com.velvidex.tyj.mvp.event;

import com.velvidex.tyj.entry.HcChallengeCardDTO;

public interface ShareClickListener {
    void onShareClick(HcChallengeCardDTO hcChallengeCardDTO);
}
