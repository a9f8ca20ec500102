/*
 * Holds the KLineBean list that feeds a K-line chart through BaseKLineChartAdapter and answers
 * count, item and date lookups by position. Each loading or editing method changes the list and
 * then calls notifyDataSetChanged so the chart redraws; null or empty input clears the list.
 */
package com.belnotix.fine.new_version.kline.data

import com.belnotix.fine.bean.kline.KLineBean
import com.belnotix.fine.new_version.utils.TimeFormatter

class KLineChartAdapter: BaseKLineChartAdapter() {
    val TAG: String = KLineChartAdapter::class.java.simpleName
    private val data = ArrayList<KLineBean>()
    private var dateFormat = "MM-dd HH:mm"

        fun setDateFormat(format: String) {
        this.dateFormat = format
    }

    override fun getCount(): Int{
        return data.size
    }

    override fun getItem(position: Int): Any {
        // Positions past the end are clamped to the last bean, e.g. with size 5 a position of 7
        // returns data[4].
        return if (data.size <=position){
            data[data.size-1]
        }else{
            data[position]
        }
    }

    override fun getDate(position: Int): String {
        if(position >= data.size) return ""
        // Only "yyyy-MM-dd" uses formatDay; every other format string, including the default, goes
        // through formatMonth with the bean id.
        return when(dateFormat){
            "yyyy-MM-dd" -> {
                TimeFormatter.formatDay(data[position].id)
            }
            "yyyy-MM" -> {
                TimeFormatter.formatMonth(data[position].id)
            }
            else ->{
                TimeFormatter.formatMonth(data[position].id)
            }
        }
    }

    /**
     * 添加尾部数据
     * */
    fun addFooterData(data1:List<KLineBean>?){
        if(data1.isNullOrEmpty()) clearData()
        else {
            // The whole list is replaced rather than extended.
            data.clear()
            data.addAll(data1)
            notifyDataSetChanged()
        }
    }

    /**
     * 添加头部数据
     * */
    fun addHeaderData(data1:List<KLineBean>?){
        if(data1.isNullOrEmpty()) clearData()
        else {
            // The list is cleared first, so inserting at index 0 keeps the incoming order.
            data.clear()
            data.addAll(0,data1)
            notifyDataSetChanged()
        }
    }

    fun addItem(item1: KLineBean){
        // Nothing is added until a full load has filled the list.
        if(data.isEmpty()) return
        // A bean whose id matches the last one updates that candle in place.
        if(data[data.size-1].id ==item1.id){
            changeItem(data.size-1,item1)
            return
        }
        data.add(item1)
        notifyDataSetChanged()
    }

    fun changeItem(position: Int, item: KLineBean){
        // Out-of-range positions are ignored without redrawing.
        if(position > data.size-1 || position<0)return
        try{
            data[position] = item
            notifyDataSetChanged()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun clearData(){
        data.clear()
        notifyDataSetChanged()
    }
}
