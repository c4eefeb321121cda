package com.velvidex.tyj.entry;

/**
 * The advice scheme for a tag.
 */
public class HtSchemeResultEntry extends Result {
    private HtSchemeDTO datas;

    public HtSchemeDTO getDatas() {
        return datas;
    }

    /**
     * The same scheme a test tag carries; HtSchemeMeasureDTO is inherited from it.
     */
    public static class HtSchemeDTO extends HtAnswerProgressResultEntry.HtAnswerProgressDTO.UserTagDTO.HtSchemeDTO {
    }
}
