package com.belnotix.fine.utils

import android.content.Context
import android.widget.ImageView
import com.belnotix.fine.manager.CoinManager
import com.belnotix.fine.new_version.utils.ObjectBox
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * Images from the network or a file into image views, through Glide.
 */
object ImageLoader {
    @JvmStatic
    @JvmOverloads
    fun load(context: Context, url: String?, imageView: ImageView?, options: RequestOptions? = null) {
        // Without a view no request is made.
        if (imageView == null) return
        // Options, when given, apply to this request only.
        val request = Glide.with(context).load(url)
        (if (options != null) request.apply(options) else request).into(imageView)
    }

    /** A coin's icon, found by the coin's name (e.g. "BTC") among the coins kept on the device, once their box is open. */
    @JvmStatic
    fun loadCoin(context: Context, coin: String?, imageView: ImageView?) {
        // Before the object box is open no lookup is made and a null address goes to load; a null
        // coin name is looked up as the empty name.
        val bean = if (ObjectBox.isOpen) CoinManager.getCoinBean(coin.orEmpty()) else null
        load(context, bean?.icon, imageView)
    }
}
