/*
 * Fetches pages of challenge cards for ThemeCardListFragment. loadCards posts a page request and
 * sends each reply to the fragment's loadDataSuc or loadDataFail, together with the page number
 * and load-more flag it was called with. postChallengeCardList sends the same query through the Rx
 * API service and passes the parsed result to postChallengeCardListSuc.
 */
package com.velvidex.tyj.ui.challenge.themeChallenge;

import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.business.RequestData;
import com.velvidex.tyj.business.RequestPost;
import com.velvidex.tyj.entry.HcChallengeCardDTO;
import com.velvidex.tyj.entry.HcChallengeCardListResult;
import com.velvidex.tyj.mvp.MvpPresenter;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.util.JSONUtil;
import com.velvidex.tyj.util.net.HttpRequest;

import java.util.List;

public class ThemeCardListPresenter extends MvpPresenter<ThemeCardListFragment> {


    public ThemeCardListPresenter(ThemeCardListFragment view) {
        super(view);
    }

    /**
     * pageIndex and isLoadMore are final so the callbacks can hand them back, which tells the
     * fragment which page and path a reply belongs to. ruleType must parse as an integer, or
     * Integer.valueOf throws before any request is sent.
     */
    public void loadCards(final int pageIndex, int pageSize, final boolean isLoadMore, String columnId, String ruleType) {
        final String requestDataPost = RequestData.getChallengeCardList(pageIndex, pageSize, columnId, Integer.valueOf(ruleType));
        new RequestPost<String>(getView().getActivity(), UrlConstants.URL_GET_CHALLENGE_CARD_LIST, requestDataPost).setRequestPostListener(new RequestPost.RequestPostListener() {
            @Override
            public void onSuccess(String jsonResult) {
                // The dialog is closed for any reply. Replies with a non-zero result code go to
                // loadDataFail.
                getView().hideProgressDialog();
                HcChallengeCardListResult result = JSONUtil.parseToJavaBean(jsonResult, HcChallengeCardListResult.class);
                // Result code 0 means success, and the cards are the pager's list for this page.
                if (result.getResult() == 0) {
                    List<HcChallengeCardDTO> data = result.getPager().getList();
                    getView().loadDataSuc(pageIndex, result, data, isLoadMore);
                } else {
                    getView().loadDataFail(pageIndex, isLoadMore);
                }
            }

            @Override
            public void onError(String errorInfo) {
                // Transport errors take the same path as a non-zero result code.
                getView().loadDataFail(pageIndex, isLoadMore);
            }
        });
    }

    /**
     * 获取挑战卡片列表，结果在接口的onSuccess回调中拿到
     *
     * @param columnId
     * @param ruleType
     * @param pageIndex
     * @param pageSize
     */
    public void postChallengeCardList(String columnId, String ruleType, int pageIndex, int pageSize) {
        // Here ruleType is sent as a string, unlike in loadCards. The stream is composed with the
        // view's no-dialog and lifecycle transformers before subscribing.
        HttpRequest.getApiService()
                .postChallengeCardList(columnId, ruleType, pageIndex, pageSize)
                .compose(getView().<HcChallengeCardListResult>withoutLoadingDialog(HcChallengeCardListResult.class))
                .compose(getView().<HcChallengeCardListResult>bindToLifecycle())
                .subscribe(new ApiSubscriber<HcChallengeCardListResult>(getView(), true) {
                    @Override
                    public void onSuccess(HcChallengeCardListResult result) {
                        getView().postChallengeCardListSuc(result);
                    }
                });
    }

}
