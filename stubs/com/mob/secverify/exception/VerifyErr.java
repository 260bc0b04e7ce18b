/* Stand-in for the MobTech SecVerify SDK (not served by any registry): the SDK's error kinds with their codes and messages. */
package com.mob.secverify.exception;

public enum VerifyErr {
    C_NO_SIM(6119001, "未检测到SIM卡"),
    C_CELLULAR_DISABLED(6119002, "移动数据未开启"),
    C_UNSUPPORTED_OPERATOR(6119003, "不支持当前运营商"),
    C_RESPONSE_DATA_ABNORMAL(6119004, "返回数据异常"),
    C_ONE_KEY_OBTAIN_OPERATOR_CONFIG_ERR(6119005, "获取运营商配置失败"),
    C_ONE_KEY_OBTAIN_SERVER_TOKEN_ERR(6119006, "获取服务端token失败"),
    C_SERVICE_UNAVAILABLE(6119007, "一键登录服务不可用"),
    C_FORBIDDEN(6119008, "SDK已被禁用");

    private final int code;
    private final String message;

    VerifyErr(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
