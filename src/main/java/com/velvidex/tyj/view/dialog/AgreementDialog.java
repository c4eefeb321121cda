package com.velvidex.tyj.view.dialog;

import android.content.Context;

/**
 * Agreement prompt of the water plan: the same dialog as MainAgreeDialog (title, text, agree and
 * refuse), under the name its screen uses. Agree calls the AgreeHelper's clickConfirm.
 */
public class AgreementDialog extends MainAgreeDialog {

    public AgreementDialog(Context context, String title, String content) {
        super(context, title, content);
    }

    /**
     * The AgreeHelper of this dialog; override clickConfirm (the others stay empty).
     */
    public abstract static class AgreeHelper extends com.velvidex.tyj.view.dialog.AgreeHelper {
    }
}
