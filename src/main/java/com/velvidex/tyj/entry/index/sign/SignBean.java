package com.velvidex.tyj.entry.index.sign;

import com.velvidex.tyj.entry.BaseBean;

/**
 * Whether the diary opens in the app (data.choiceDriverOpen).
 */
public class SignBean extends BaseBean {
    private SignDiaryBean data;

    public SignDiaryBean getData() {
        return data;
    }
}
