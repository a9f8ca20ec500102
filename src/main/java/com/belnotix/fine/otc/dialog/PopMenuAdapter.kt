/*
 * Binds popup menu rows from OTCPopBean items, setting each row's label and loading its icon with
 * Glide, with the same icon shown as the placeholder while it loads.
 */
package com.belnotix.fine.otc.dialog

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.belnotix.fine.R
import com.belnotix.fine.bean.otc.OTCPopBean
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.base.TBaseAdapter

class PopMenuAdapter(private val context: Context,private val data: List<OTCPopBean>, layoutResId: Int, list: List<OTCPopBean>?) : TBaseAdapter<OTCPopBean>(layoutResId, list) {
    override fun onBind(holder: BindViewHolder?, position: Int, bean: OTCPopBean?) {

        holder?.setText(R.id.tv_menu, bean?.menu)

        val options = RequestOptions()
        // Each bound bean must have a non-null icon, because the !! throws otherwise.
        options.placeholder(bean?.icon!!)
        // The context must be a FragmentActivity, because the cast throws for any other context.
        Glide.with(context as FragmentActivity)
                .load(bean.icon)
                .apply(options)
                .into(holder?.getView<ImageView>(R.id.iv_icon)!!)
        holder.setText(R.id.tv_menu, bean.menu)
    }
}
