package com.dralevo.nautilus.coupon

/**
 * Returned by couponUseStatus. PUBLISH means not yet usable.
 */
enum class UseStatus {
    /** 配信前 */
    PUBLISH,

    /** 利用可能 */
    CAN_USE,

    /** 使用済 */
    USED,

    /** 有効期限切れ */
    EXPIRE,

    /** 発行枚数上限に達している */
    SOLD_OUT
}
