/*
 * Holds one test question's display texts together with its raw list of answer options, which
 * later backs the option list on its page.
 */
package com.velvidex.tyj.view.healthytestview;

import java.util.List;

public class CardItem {

    private String mNo;
    private String mTotalCount;
    private String mTitle;
    private List list;


    /**
     * Stores the given list reference as is, so changes to the list are visible through
     * getDataList.
     */
    public CardItem( String mNo, String mTotalCount, String title,List list) {
        this.mNo = mNo;
        this.mTotalCount = mTotalCount;
        this.mTitle = title;
        this.list = list;
    }

    public String getNo() {
        return mNo;
    }

    public String getTotalCount() {
        return mTotalCount;
    }

    public String getTitle() {
        return mTitle;
    }

    public List getDataList() {
        return list;
    }
}
