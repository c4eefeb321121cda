/*
 * Holds step-log replies: entity for one day, entityList for a run of days, userTargetList for
 * goals and ifStepHide as an int flag, all exposed through getters only.
 */
package com.velvidex.tyj.entry;

import java.io.Serializable;
import java.util.List;

/**
 * A day's steps (entity), a run of days (entityList) and the user's step target.
 */
public class HpUserStepLogResult extends Result {
    private HpUserStepLogDTO entity;
    private List<HpUserStepLogDTO> entityList;
    private List<HpUserTargetDTO> userTargetList;
    private int ifStepHide;

    public HpUserStepLogDTO getEntity() {
        return entity;
    }

    public List<HpUserStepLogDTO> getEntityList() {
        return entityList;
    }

    public List<HpUserTargetDTO> getUserTargetList() {
        return userTargetList;
    }

    public int getIfStepHide() {
        return ifStepHide;
    }

    public static class HpUserStepLogDTO implements Serializable {
        private String recordDate;
        /**
         * Boxed types, so a missing value stays null; unboxing it, as in int s =
         * dto.getStepTotal(), throws NullPointerException when stepTotal is null.
         */
        private Integer stepTotal;
        private Double kmTotal;
        private Double calories;
        /**
         * amountTotal is a String, unlike the numeric totals, so a caller has to parse it before
         * doing arithmetic.
         */
        private String amountTotal;

        public String getRecordDate() {
            return recordDate;
        }

        public Integer getStepTotal() {
            return stepTotal;
        }

        public Double getKmTotal() {
            return kmTotal;
        }

        public Double getCalories() {
            return calories;
        }

        public String getAmountTotal() {
            return amountTotal;
        }
    }

    public static class HpUserTargetDTO implements Serializable {
        private int targetNum;

        public int getTargetNum() {
            return targetNum;
        }
    }
}
