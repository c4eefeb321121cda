/*
 * Fills in what the winning-record list base needs to load draw-record history: the list and
 * adapter, request parameters, the endpoint and the item class from getItemClass. Item clicks do
 * nothing here, and refreshData starts a reload through autoRefresh(true).
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velvidex.tyj.adapter.WbhNotAwardingAdapter;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.entry.LdDrawRecordResult;

import java.util.ArrayList;

/**
 * 未开奖
 */
public class WbhNotAwardingFragment extends WbhWinningRecordBaseListFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void init() {
        // A new list and adapter are created on each call, and the adapter is built around this
        // same list instance.
        mList = new ArrayList<>();
        adapter = new WbhNotAwardingAdapter(this.getActivity(), mList);
    }

    @Override
    protected String getParams() {
        // Parameters are built at call time from the static Constants.mPageIndex, the same counter
        // the member search screen resets and advances, with an empty first argument and "0" as
        // the second.
        return RequestData.postDrawrecordDrawRecordHistory("", "0",
                Constants.mPageIndex, Constants.NUMBER_OF_PAGE);
    }

    @Override
    protected String getUrl() {
        return UrlConstants.URL_DRAWRECORD_DRAWRECORDHISTORY;
    }

    @Override
    protected <T> Class<?> getItemClass() {
        return LdDrawRecordResult.LdUserDrawRecordDTO.class;
    }

    @Override
    protected void onItemClickForList(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onItemClickForList(AdapterView<?> parent, View view, int position, long id, String itemValue) {

    }

    /**
     * Lets other code reload the list by delegating to autoRefresh(true).
     */
    public void refreshData() {
        autoRefresh(true);
    }
}
