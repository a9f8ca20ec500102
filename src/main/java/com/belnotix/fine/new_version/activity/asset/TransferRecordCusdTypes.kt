package com.belnotix.fine.new_version.activity.asset

/**
 * 划转记录类型 - 划转
 *
 */
const val TRANSFER_RECORDCUSD = "transfer"

/**
 * 划转记录类型 - 充值
 *
 */
const val TRANSFER_DEPOSIT_RECORDCUSD = "deposit"

/**
 * 划转记录类型 - 提现
 *
 */
const val TRANSFER_WITHDRAW_RECORDCUSD = "withdraw"
