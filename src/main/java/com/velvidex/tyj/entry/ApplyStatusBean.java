package com.velvidex.tyj.entry;

/**
 * Answer to reviewing a challenge application; data.businessJudge is the application's new state.
 */
public class ApplyStatusBean extends BaseBean {
    private ApplyStatusDTO data;

    public ApplyStatusDTO getData() {
        return data;
    }

    public static class ApplyStatusDTO {
        private Integer businessJudge;

        public Integer getBusinessJudge() {
            return businessJudge;
        }
    }
}
