package com.belnotix.fine.bean

/**
 * An evaluation shown with a deposit (RechargeActivity keeps an empty list of them).
 */
class EvaluateBean
