/*
 * Maps each card verification result to the string code it carries.
 */
package com.dralevo.api.response

enum class CardVerifyStatus(val code: String) {
    UNREGISTERED("0"),
    REGISTERED("1"),
    NOT_EXIST("2"),
    /** 退会済 */
    DELETED("3"),
}
