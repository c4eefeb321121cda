package com.velvidex.tyj.entry.index.sign;

/**
 * The diary switch handed to the diary screen.
 */
public class SignDiaryBean {
    private int choiceDriverOpen;

    public int getChoiceDriverOpen() {
        return choiceDriverOpen;
    }
}
