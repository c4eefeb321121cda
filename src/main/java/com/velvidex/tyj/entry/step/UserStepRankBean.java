/*
 * The user's own row is myStepRank, and pager holds a page of other rows with pageCount, while the
 * totals and the countdown sit on the bean itself. PagerBean.ListBean extends MyStepRankBean, so
 * page rows share the row fields, and only page rows add a userId.
 */
package com.velvidex.tyj.entry.step;

import com.velvidex.tyj.entry.BaseBean;

import java.util.List;

/**
 * The step money ranking: the user's row, a page of rows and the totals.
 */
public class UserStepRankBean extends BaseBean {
    private MyStepRankBean myStepRank;
    private PagerBean pager;
    /**
     * The national ranking and the total amount are strings kept as received text, so parse them
     * before comparing or adding.
     */
    private String nationalRanking;
    private String sumAmountTotal;
    /**
     * The countdown day and flag are ints that stay 0 until set.
     */
    private int stepCountDownDay;
    private int ifStepCountDown;

    public MyStepRankBean getMyStepRank() {
        return myStepRank;
    }

    public PagerBean getPager() {
        return pager;
    }

    public String getNationalRanking() {
        return nationalRanking;
    }

    public String getSumAmountTotal() {
        return sumAmountTotal;
    }

    public int getStepCountDownDay() {
        return stepCountDownDay;
    }

    public int getIfStepCountDown() {
        return ifStepCountDown;
    }

    public static class MyStepRankBean {
        /**
         * rank and amountTotal are text too, so ordering them as strings would put 10 before 9.
         */
        private String rank;
        private String nickname;
        private String photo;
        private int ifKol;
        private String amountTotal;

        public String getRank() {
            return rank;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhoto() {
            return photo;
        }

        public int getIfKol() {
            return ifKol;
        }

        public String getAmountTotal() {
            return amountTotal;
        }
    }

    public static class PagerBean {
        private List<ListBean> list;
        private int pageCount;

        public List<ListBean> getList() {
            return list;
        }

        public int getPageCount() {
            return pageCount;
        }

        /**
         * A row of the ranking (as MyStepRankBean) with the user it belongs to.
         */
        public static class ListBean extends MyStepRankBean {
            private String userId;

            public String getUserId() {
                return userId;
            }
        }
    }
}
