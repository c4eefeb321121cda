package com.velvidex.tyj.entry;

import java.util.List;

/**
 * The user's enroll records with the server's current date.
 */
public class ActivityEnrollDTOListEntry extends Result {
    private List<ActivityEnrollDTO> activityEnrollDTOList;
    private String nowDate;

    public List<ActivityEnrollDTO> getActivityEnrollDTOList() {
        return activityEnrollDTOList;
    }

    public String getNowDate() {
        return nowDate;
    }
}
