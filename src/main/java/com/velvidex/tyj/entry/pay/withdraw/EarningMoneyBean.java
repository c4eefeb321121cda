/*
 * The withdrawable amount sits in data.availableMoney as a double, so it can hold fractions but
 * not exact decimal cents.
 */
package com.velvidex.tyj.entry.pay.withdraw;

import com.velvidex.tyj.entry.BaseBean;

/**
 * The user's earnings that can be withdrawn.
 */
public class EarningMoneyBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private double availableMoney;

        public double getAvailableMoney() {
            return availableMoney;
        }
    }
}
