/*
 * Integer codes that the server puts in the "result" field of its JSON replies. RequestPost reads
 * that field and compares it with these constants.
 */
package com.velvidex.tyj.business;

public class ResultCode {

    /**
     * Also the value RequestPost gets from optInt when "result" is missing.
     */
    public final static int RESULT_OK = 0;
    /**
     * In the dialog-based requests this code shows the server's "description" as a toast before
     * the listener is called.
     */
    public final static int RESULT_FAIL = 1;//操作失败

    public final static int RESULT_ERROR = -1;

    public final static int RESULT_USER_NO_REGISTER = -190;//用户不存在
    public final static int RESULT_PASSWORD_ERROR = -209;//密码错误
    public final static int RESULT_PHONE_NOT_VALID = -300;//手机号不存在
    public final static int RESULT_APPID_INVALID = -303;//应用id无效
    public final static int RESULT_CANCEL = -2;//操作取消
    public final static int RESULT_UNKNOWN = -100;//未知错误
    /**
     * One of the five codes, with RESULT_LACK_APPID, RESULT_LACK_TOKEN, RESULT_TOKEN_INVALID and
     * RESULT_OUT_AUTHORITY, that make RequestPost open the login screen.
     */
    public final static int RESULT_SING_NOT_VALID = -200;//签名无效
    public final static int RESULT_LACK_APPID = -201;//缺少应用id
    public final static int RESULT_LACK_ACCOUNT = -202;//缺少帐号
    public final static int RESULT_LACK_TOKEN = -203;//缺少令牌
    public final static int RESULT_LACK_CLIENT_TYPE = -204;//缺少客户端类型
    public final static int RESULT_LACK_PARAMETER = -205;//缺少请求参数
    public final static int RESULT_LACK_TIMESTAMP = -206;//缺少时间戳
    public final static int RESULT_LACK_CHECKCODE = -207;//缺少验证码
    public final static int RESULT_LACK_PASSWORD = -208;//缺少密码

    public final static int HIDE_WATER_MODULE = -600; //去掉水印模块
    public final static int NEED_LOGIN = -800;
    public final static int RESULT_TOKEN_INVALID = -301;//令牌无效
    public final static int RESULT_ACCOUNT_INVALID = -304;//账号无效
    public final static int RESULT_CHECKCODE_INVALID = -302;//验证码无效
    public final static int RESULT_LACK_SING_CODE = -305;//缺少通讯码
    public final static int RESULT_LACK_DATA_SING_CODE = -306;//缺少数据包签名

    public final static int RESULT_OUT_AUTHORITY = -500;//权限异常
}
