package com.velvidex.tyj.entry;

/**
 * Base of the RequestPost responses: result, description and systemTime come from BaseBean;
 * intAttribute is the extra flag some clock-in answers carry.
 */
public class Result extends BaseBean {
    private Integer intAttribute;

    public Integer getIntAttribute() {
        return intAttribute;
    }
}
