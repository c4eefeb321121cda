package com.velvidex.tyj.entry;

/**
 * How many days the user has clocked in (data.number).
 */
public class ChallengeDayDTO extends BaseBean {
    private DayDTO data;

    public DayDTO getData() {
        return data;
    }

    public static class DayDTO {
        private int number;

        public int getNumber() {
            return number;
        }
    }
}
