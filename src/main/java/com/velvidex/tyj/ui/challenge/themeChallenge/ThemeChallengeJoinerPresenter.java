/*
 * Sends the paged theme-challenge request for ThemeChallengeJoinerActivity and routes the result
 * back to it. The request shows a loading dialog and is bound to the activity's lifecycle. Success
 * goes to getThemeChallengesSuc, and failure runs the base handling and then
 * getThemeChallengesFail. isLoadMore is passed through unchanged, so the activity knows which
 * animation to end.
 */
package com.velvidex.tyj.ui.challenge.themeChallenge;

import com.velvidex.tyj.app.UrlConstants;
import com.velvidex.tyj.entry.HcChallengeColumnResult;
import com.velvidex.tyj.mvp.MvpPresenter;
import com.velvidex.tyj.network.ApiSubscriber;
import com.velvidex.tyj.network.NetError;
import com.velvidex.tyj.util.net.HttpRequest;

public class ThemeChallengeJoinerPresenter  extends MvpPresenter<ThemeChallengeJoinerActivity> {

    public ThemeChallengeJoinerPresenter(ThemeChallengeJoinerActivity themeChallengeJoinerActivity) {
        super(themeChallengeJoinerActivity);
    }

    public void getThemeChallenges(boolean isLoadMore,String columnId,String  ruleType,int currentPage,int pageSize,String  challengeStatus,String  cardId){
        // The service takes the page and page size before the rule type, which differs from this
        // method's parameter order.
        HttpRequest.getApiService().postThemeChallenges(UrlConstants.HC_SERVERURL,columnId,currentPage, pageSize,ruleType,challengeStatus,cardId)
            .compose(this.getView().withLoadingDialog(HcChallengeColumnResult.class)).compose(getView().bindToLifecycle())
                .subscribe(new ApiSubscriber<HcChallengeColumnResult>(getView(),true,false){
                    @Override
                    public void onSuccess(HcChallengeColumnResult response) {
                        getView().getThemeChallengesSuc(isLoadMore,response);
                    }
                    @Override
                    protected void onFail(NetError error) {
                        // The base failure handling runs first, then the view rolls back its page
                        // number and ends its animation.
                        super.onFail(error);
                        getView().getThemeChallengesFail(isLoadMore);

                    }
                });
    }
}
