package com.belnotix.fine.bean.fund

class FundCoinInfoBean
