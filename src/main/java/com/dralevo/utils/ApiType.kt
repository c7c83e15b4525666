/*
 * Lists the API operations with the request path each uses. REGISTER and WEB_REGISTER share the
 * same path, so the path alone does not identify an entry.
 */
package com.dralevo.utils

/**
 * ApiClientコール時の処理内容を示す列挙型
 *
 * APIのパスをコンストラクタで指定する。
 */
enum class ApiType(val path: String) {
    SIGNIN("signin"),
    TOKEN_REFRESH("token/refresh"),
    CARD_VERIFY("card/verify"),
    SECURITY_CODE("card/register/verify/security_code"),
    SEND_SMS("card/register/send/security_code/sms"),
    SEND_MAIL("card/register/send/security_code/email"),
    REGISTER("card/register"),
    INFO("card/info"),
    POINT("point"),
    WEB_REGISTER("card/register"),
    WEB_UPDATE("card/update"),
    WEB_FORGOT("forgot_password/send"),
    MA_MEMBER_INFO("member_info");
}
