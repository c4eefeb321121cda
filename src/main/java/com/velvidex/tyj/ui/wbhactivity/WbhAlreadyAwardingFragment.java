/*
 * Lists draw records requested with status parameter "1" by plugging into
 * WbhWinningRecordBaseListFragment. init supplies the list and its adapter, getParams and getUrl
 * describe the history request, and getItemClass names the row type. Row clicks are ignored, and
 * refreshData hands off to the base class's autoRefresh.
 */
package com.velvidex.tyj.ui.wbhactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velvidex.tyj.adapter.WbhAlreadyAwardingAdapter;
import com.velvidex.tyj.app.Constants;
import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.entry.LdDrawRecordResult;

import java.util.ArrayList;

public class WbhAlreadyAwardingFragment extends WbhWinningRecordBaseListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void init() {
        // The same list instance goes to the adapter, so whatever is added to mList is what the
        // adapter shows.
        mList = new ArrayList<LdDrawRecordResult.LdUserDrawRecordDTO>();
        adapter = new WbhAlreadyAwardingAdapter(getActivity(), mList);
    }

    @Override
    protected String getParams() {
        // The second argument "1" is the only difference from the invalid-awarding fragment's
        // request, which sends "2"; paging comes from the shared Constants values.
        return RequestData.postDrawrecordDrawRecordHistory("", "1",
                Constants.mPageIndex, Constants.NUMBER_OF_PAGE);
    }

    @Override
    protected String getUrl() {
        return UrlConstants.URL_DRAWRECORD_DRAWRECORDHISTORY;
    }

    @Override
    protected void onItemClickForList(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected void onItemClickForList(AdapterView<?> parent, View view, int position,
                                      long id, String UserDrawMethodID) {
    }

    @Override
    protected <T> Class<?> getItemClass() {
        return LdDrawRecordResult.LdUserDrawRecordDTO.class;
    }

    public void refreshData() {
        // Passes false to the base class's autoRefresh.
        autoRefresh(false);
    }

}
