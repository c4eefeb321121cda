package com.velvidex.tyj.entry;

import java.util.List;

/**
 * Whether the user runs a health plan, and that plan.
 */
public class HpUserHealthItemResultEntry extends Result {
    private int hasHealthProject;
    private List<HpHealthProjectResultEntry.HpUserHealthItemDTO> userHealthItemList;

    public int getHasHealthProject() {
        return hasHealthProject;
    }

    public List<HpHealthProjectResultEntry.HpUserHealthItemDTO> getUserHealthItemList() {
        return userHealthItemList;
    }

    /**
     * The user's running plan, as HpHealthProjectResultEntry describes it.
     */
    public static class HpUserHealthProjectDTO extends HpHealthProjectResultEntry.HpUserHealthProject {
    }
}
