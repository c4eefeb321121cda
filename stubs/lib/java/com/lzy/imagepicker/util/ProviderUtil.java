// Stand-in for the lzy image picker (com.lzy.imagepicker.util.ProviderUtil): the authority of the
// app's FileProvider (declared in the manifest as the package name + ".provider").
package com.lzy.imagepicker.util;

import android.content.Context;

public class ProviderUtil {

    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".provider";
    }
}
