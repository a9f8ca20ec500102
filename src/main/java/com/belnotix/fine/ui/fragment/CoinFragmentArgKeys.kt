package com.belnotix.fine.ui.fragment

/** 参数 1 */
private const val ARG_PARAM1: String = "param1"
/** 选中的币种 */
private const val SELECTED_COIN = "selectedCoin"
/** 当前索引 */
private const val CURRENT_INDEX = "currentIndex"
