/*
 * Checks sign-in input (phone number, verification code and password), and each check rejects null
 * or empty text first.
 */
package com.velvidex.tyj.util;

import android.text.TextUtils;

public class VerificationUtils {

    /**
     * 验证号码
     *
     * @param mobile
     */
    public static boolean checkMobile(String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            // The number format rule is left to MethodCommon.isMobileNO.
            if (MethodCommon.isMobileNO(mobile)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 验证验证码
     *
     * @param code
     */
    public static boolean checkCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            // Only the length is checked, so any four characters pass, "abcd" included.
            if (code.length() == 4) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    /**
     * 验证密码
     *
     * @param pass
     */
    public static boolean checkPass(String pass) {
        if (!TextUtils.isEmpty(pass)) {
            // Six or more characters pass, with no upper limit or character rule.
            if (pass.length() >= 6) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

}
