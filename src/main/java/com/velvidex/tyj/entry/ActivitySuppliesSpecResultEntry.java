/*
 * Lists the supply items an activity offers, each a name and a size with their ids and a remaining
 * count, all read-only through getters.
 */
package com.velvidex.tyj.entry;

import java.io.Serializable;
import java.util.List;

/**
 * The supplies (name and size) an activity hands out, with the number left.
 */
public class ActivitySuppliesSpecResultEntry extends Result {
    private List<ActivitySuppliesSpecDTO> list;

    public List<ActivitySuppliesSpecDTO> getList() {
        return list;
    }

    /**
     * Serializable, so one chosen item can be serialized whole.
     */
    public static class ActivitySuppliesSpecDTO implements Serializable {
        private String id;
        private String suppliesName;
        private String suppliesNameId;
        private String suppliesSpec;
        /**
         * An Integer, so an unknown count is null rather than 0; unbox it only after a null check.
         */
        private Integer suppliesNum;

        public String getId() {
            return id;
        }

        public String getSuppliesName() {
            return suppliesName;
        }

        public String getSuppliesNameId() {
            return suppliesNameId;
        }

        public String getSuppliesSpec() {
            return suppliesSpec;
        }

        public Integer getSuppliesNum() {
            return suppliesNum;
        }
    }
}
