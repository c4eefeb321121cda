// Stand-in for the bingoogolapple QR code library (cn.bingoogolapple.qrcode.core.BGAQRCodeUtil),
// which no registry serves: the one helper the project calls, dp to px.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.TypedValue;

public class BGAQRCodeUtil {

    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }
}
