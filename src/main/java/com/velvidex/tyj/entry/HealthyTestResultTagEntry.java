/*
 * Groups, under one int type, a list of user tags borrowed from the answer-progress result and a
 * list of measures borrowed from the scheme result, reusing those nested DTO types rather than
 * declaring its own.
 */
package com.velvidex.tyj.entry;

import java.util.List;

public class HealthyTestResultTagEntry {
    /**
     * Reads 0 when never set; no code here ties its value to which of the two lists is filled or
     * whether either is null.
     */
    private int type;
    private List<HtAnswerProgressResultEntry.HtAnswerProgressDTO.UserTagDTO> userTagDTOList;
    private List<HtSchemeResultEntry.HtSchemeDTO.HtSchemeMeasureDTO> htSchemeMeasureDTOList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<HtAnswerProgressResultEntry.HtAnswerProgressDTO.UserTagDTO> getUserTagDTOList() {
        return userTagDTOList;
    }

    public void setUserTagDTOList(List<HtAnswerProgressResultEntry.HtAnswerProgressDTO.UserTagDTO> userTagDTOList) {
        this.userTagDTOList = userTagDTOList;
    }

    public List<HtSchemeResultEntry.HtSchemeDTO.HtSchemeMeasureDTO> getHtSchemeMeasureDTOList() {
        return htSchemeMeasureDTOList;
    }

    public void setHtSchemeMeasureDTOList(List<HtSchemeResultEntry.HtSchemeDTO.HtSchemeMeasureDTO> htSchemeMeasureDTOList) {
        this.htSchemeMeasureDTOList = htSchemeMeasureDTOList;
    }
}
