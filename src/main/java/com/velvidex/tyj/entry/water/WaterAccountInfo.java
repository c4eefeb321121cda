/*
 * The account totals sit under data with the invite code and count, a color description and a shop
 * order. The order nests as data.shopOrder.shopOrderItems, each item with a name, a cover and a
 * point count, and every level is read-only.
 */
package com.velvidex.tyj.entry.water;

import com.velvidex.tyj.entry.BaseBean;

import java.util.List;

/**
 * The water cup earnings account.
 */
public class WaterAccountInfo extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String inviteCode;
        /**
         * totalPoint is a long and totalMoney a double: points are whole numbers, while money may
         * have fractions.
         */
        private long totalPoint;
        private double totalMoney;
        private int inviteCount;
        private String colorDescription;
        /**
         * Null until filled, so check it before reading its items.
         */
        private ShopOrderBean shopOrder;

        public String getInviteCode() {
            return inviteCode;
        }

        public long getTotalPoint() {
            return totalPoint;
        }

        public double getTotalMoney() {
            return totalMoney;
        }

        public int getInviteCount() {
            return inviteCount;
        }

        public String getColorDescription() {
            return colorDescription;
        }

        public ShopOrderBean getShopOrder() {
            return shopOrder;
        }

        public static class ShopOrderBean {
            private List<ShopOrderItemsBean> shopOrderItems;

            public List<ShopOrderItemsBean> getShopOrderItems() {
                return shopOrderItems;
            }

            public static class ShopOrderItemsBean {
                private String goodsName;
                private String goodsCover;
                /**
                 * This is an int while totalPoint is a long, so a single item's points have a
                 * narrower range than the total.
                 */
                private int returnPointNum;

                public String getGoodsName() {
                    return goodsName;
                }

                public String getGoodsCover() {
                    return goodsCover;
                }

                public int getReturnPointNum() {
                    return returnPointNum;
                }
            }
        }
    }
}
