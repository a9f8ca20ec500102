/*
 * Renders payment methods as list rows, each with a name, an icon and an on/off switch. Tapping a
 * switch sends the new state to the server through ApiClient on an IO thread. The response is
 * handled on the main thread, writes the result into activationDatas and redraws the list. setBans
 * keeps activationDatas as the full list and datas as the subset that is switched on.
 */
package com.belnotix.fine.otc.adapter

import android.widget.CompoundButton
import android.widget.ImageView
import com.belnotix.fine.R
import com.belnotix.fine.bean.otc.PaymentBean
import com.belnotix.fine.utils.ImageLoader
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

open class PaymentAdapter(data: ArrayList<PaymentBean>) : BaseQuickAdapter<PaymentBean, BaseViewHolder>(R.layout.item_payment_otc, data) {

    /**
     * Rebuilt by setBans to hold only the beans whose isOpen is 1.
     */
    var datas= arrayListOf<PaymentBean>()
    var activationDatas= arrayListOf<PaymentBean>()

    override fun convert(helper: BaseViewHolder?, item: PaymentBean?) {
        bindPayment(helper, item)
    }


    fun setBans(bean: ArrayList<PaymentBean>) {
        // Keeps the caller's list itself, so isOpen writes made in operatePayment4OTC also show in
        // the caller's list.
        activationDatas = bean
        datas.clear()
        for (bean in activationDatas) {
            if (bean.isOpen == 1) {
                datas.add(bean)
            }
        }
    }



    protected open fun bindPayment(holder: BaseViewHolder?, bean: PaymentBean?) {
        // Domestic bank transfer rows show the bank name, and every other method shows its title.
        if (bean?.payment == "otc.payment.domestic.bank.transfer") {
            holder?.setText(R.id.tv_payment_name, bean?.bankName)
        } else {
            holder?.setText(R.id.tv_payment_name, bean?.title)
        }
        ImageLoader.load(mContext, bean?.icon, holder?.getView<ImageView>(R.id.tv_payment_icon))
        // the switch turns the method on or off
        holder?.getView<CompoundButton>(R.id.cb_payment_open)?.run {
            isChecked = bean?.isOpen == 1
            // CompoundButton toggles before its click listener runs, so isChecked here is already
            // the new state: a switch being turned off sends "0".
            setOnClickListener { operatePayment4OTC(bean!!.id.toString(), if (isChecked) "1" else "0", holder.adapterPosition) }
        }
    }

    private fun operatePayment4OTC(id: String, isOpen: String, position: Int) {
        ApiClient.instance.updataPayment4OTC(id, isOpen)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    // Writes the requested state into activationDatas at the row's adapter
                    // position, then redraws every row.
                    activationDatas[position].isOpen = isOpen.toInt()
                    notifyDataSetChanged()
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    //假使失败了，还原之前的值
                    activationDatas[position].isOpen = if (isOpen.equals("1")) 0 else 1
                    notifyDataSetChanged()
                }
            })
    }
}
