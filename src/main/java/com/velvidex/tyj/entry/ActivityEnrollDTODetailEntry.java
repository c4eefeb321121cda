/*
 * Response wrapper that adds one ActivityEnrollDTO entity to the fields inherited from Result.
 */
package com.velvidex.tyj.entry;

public class ActivityEnrollDTODetailEntry extends Result{

    private ActivityEnrollDTO entity ;

    public ActivityEnrollDTO getEntity() {
        return entity;
    }

    public void setEntity(ActivityEnrollDTO entity) {
        this.entity = entity;
    }
}
