/*
 * Joins the candle, volume and indicator contracts into one kline type.
 */
package com.belnotix.fine.bean.kline

interface IKLine : CandleBean, IKDJ, IMACD, IRSI, IWR, VolumeBean
