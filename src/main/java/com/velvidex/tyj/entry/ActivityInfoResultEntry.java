/*
 * Carries either a list of activities under entity or one activity under datas, together with
 * counters and state codes for the user. The int fields read 0 when unset, while unHeldCount is an
 * Integer and can be null.
 */
package com.velvidex.tyj.entry;

import java.util.List;

/**
 * Activity list (entity.list) or one activity's detail (datas) with the user's state in it.
 */
public class ActivityInfoResultEntry extends Result {
    private ActivityInfoListDTO entity;
    private ActivityInfoDTO datas;
    private Integer unHeldCount;
    private int latelyPosition;
    private int enrollOnlineStatus;
    private int step;
    private int receiveStatus;

    public ActivityInfoListDTO getEntity() {
        return entity;
    }

    public ActivityInfoDTO getDatas() {
        return datas;
    }

    public Integer getUnHeldCount() {
        return unHeldCount;
    }

    public int getLatelyPosition() {
        return latelyPosition;
    }

    public int getEnrollOnlineStatus() {
        return enrollOnlineStatus;
    }

    public int getStep() {
        return step;
    }

    public int getReceiveStatus() {
        return receiveStatus;
    }

    /**
     * Wraps the list so it sits one level down, under entity.list.
     */
    public static class ActivityInfoListDTO {
        private List<ActivityInfoDTO> list;

        public List<ActivityInfoDTO> getList() {
            return list;
        }
    }
}
