/*
 * Extends Result with a list of UserTagDTO entries nested in HtAnswerProgressResultEntry, null
 * until set.
 */
package com.velvidex.tyj.entry;

import java.util.List;

public class UserTagResultEntry extends Result {

    /**
     * Public, so callers may bypass the accessors.
     */
    public List<HtAnswerProgressResultEntry.HtAnswerProgressDTO.UserTagDTO> datas;

    public List<HtAnswerProgressResultEntry.HtAnswerProgressDTO.UserTagDTO> getDatas() {
        return datas;
    }

    public void setDatas(List<HtAnswerProgressResultEntry.HtAnswerProgressDTO.UserTagDTO> datas) {
        this.datas = datas;
    }

}
