package com.velvidex.tyj.entry;

/**
 * Collect or un-collect answer: isCollection is the new state, ifFirstCollection 1 on the user's
 * first.
 */
public class UserCollectionResultEntry extends Result {
    private int isCollection;
    private int ifFirstCollection;

    public int getIsCollection() {
        return isCollection;
    }

    public int getIfFirstCollection() {
        return ifFirstCollection;
    }
}
