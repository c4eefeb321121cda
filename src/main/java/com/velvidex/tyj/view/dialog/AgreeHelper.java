/*
 * Base class for the agreement dialog's callbacks: subclasses override only the empty hooks they
 * need, and clickAgreement receives one of the two TYPE values.
 */
package com.velvidex.tyj.view.dialog;

import com.velvidex.tyj.app.UrlConstants;

public abstract class AgreeHelper {


    public static String Url_user = UrlConstants.SERVERURL + "/static/static/user/agreementUser.html";
    public static String Url_privacy = UrlConstants.SERVERURL + "/static/static/user/agreementPrivacy.html";

    public static int TYPE_AGREEMENT_USER = 1;
    public static int TYPE_AGREEMENT_PRIVACY = 2;

    public void clickConfirm(){}

    public void clickRefuse(){}

    public void clickAgreement(int url){}


}
