/*
 * Maps a content type code from 0 to 4 to a localized label from string resources, returning null
 * for any other code. A null context falls back to the application instance, so callers without a
 * context still get a label.
 */
package com.velvidex.tyj.util;

import android.content.Context;

import com.velvidex.tyj.R;
import com.velvidex.tyj.app.TyjApp;

public class ChallengeInfoHelper {

    public static String getClassType(Context context, int type) {
        if (context == null) {
            context = TyjApp.getInstance();
        }
        switch (type) {
            case 0:
                return context.getString(R.string.text_activity_type);
            case 1:
                return context.getString(R.string.text_challenge_type);
            case 2:
                return context.getString(R.string.text_project_type);
            case 3:
                return context.getString(R.string.text_info_type);
            case 4:
                return context.getString(R.string.text_topic_type);
        }
        return null;
    }
}
