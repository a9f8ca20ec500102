/*
 * Maps the rise/fall colour convention stored in PublicInfoManager.instance.colorType to concrete
 * colours, drawables and icons. GREEN_RISE keeps green for rise or buy and red for fall or sell,
 * and any other value swaps them. getMainBgColorType and getMinorColorType read colorType and post
 * it to liveData4Color. getMainColorType, getOrientationTabDrawable and setTapeIcon start from
 * colorType but take the LiveData's current value when it has one, so the two groups can disagree
 * until a posted value has been delivered. The state-list builders combine these colours for
 * checked and unchecked views.
 */
package com.belnotix.fine.new_version.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.arch.lifecycle.Observer
import com.belnotix.fine.ChainUpApp
import com.belnotix.fine.R
import com.belnotix.fine.manager.PublicInfoManager

object ColorUtil {

    /**
     * Values are only ever compared against GREEN_RISE, so every other value, not just RED_RISE,
     * takes the red-rise branch.
     */
    const val GREEN_RISE = 0 //绿升红降
    const val RED_RISE   = 1 //红升绿降

    //xml文件夹声明的颜色值
    fun getColor(context: Context, colorId: Int):Int{
        return ContextCompat.getColor(context, colorId)
    }

    fun getColor(colorId: Int): Int{
        return getColor(ChainUpApp.appContext,colorId)
    }

    fun getMainBgColorType(isRise: Boolean=true):Int{
        //盘面颜色是否需要交换
        val value = PublicInfoManager.instance.colorType
        // postValue delivers the value later on the main thread, so a caller that reads
        // liveData4Color right after this may still see the previous value.
        PublicInfoManager.liveData4Color.postValue(value)
        //主题绿，主题红
        val colorGreen = getColor(R.color.main_green)
        val colorRed = getColor(R.color.main_red)
        // Example: colorType RED_RISE with isRise=false goes to the else branch and returns
        // main_green.
        return if (value==ColorUtil.GREEN_RISE) {
            if (isRise) colorGreen else colorRed
        } else { //red rise
            if (isRise) colorRed else colorGreen
        }
    }

    /**
     * Same choice and the same side effect on liveData4Color as getMainBgColorType, but it picks
     * from the main_green_10 and main_red_10 pair.
     */
    fun getMinorColorType(isRise: Boolean=true):Int{
        //盘面颜色是否需要交换
        val value = PublicInfoManager.instance.colorType
        PublicInfoManager.liveData4Color.postValue(value)
        //辅助绿，辅助红
        val colorGreen = getColor(R.color.main_green_10)
        val colorRed = getColor(R.color.main_red_10)
        return if (value==ColorUtil.GREEN_RISE) {
            if (isRise) colorGreen else colorRed
        } else { //red rise
            if (isRise) colorRed else colorGreen
        }
    }

    /**
     * Takes the convention from colorSelect instead of shared state, so it neither reads colorType
     * nor posts to liveData4Color.
     */
    fun getMainColorType(colorSelect: Int, isRise: Boolean = true): Int {
        //主题绿，主题红
        val colorGreen = getColor(R.color.main_green)
        val colorRed = getColor(R.color.main_red)
        return if (colorSelect == ColorUtil.GREEN_RISE) {
            if (isRise) colorGreen else colorRed
        } else { //red rise
            if (isRise) colorRed else colorGreen
        }
    }

    fun getMainColorType(isRise: Boolean = true): Int {
        //盘面颜色是否需要交换
        var value = PublicInfoManager.instance.colorType
        // observeForever hands the observer the LiveData's value at once, when it holds one, so
        // that value overrides the colorType read above; the observer is removed again right after.
        val observer = Observer<Int> {
            value = it!!
        }
        // LiveData.observeForever asserts that it runs on the main thread, so this method and the
        // two below that use the same pattern must be called there.
        PublicInfoManager.liveData4Color.observeForever(observer)
        PublicInfoManager.liveData4Color.removeObserver(observer)
        //主题绿透明度0.15，主题红透明度0.15
        val colorGreen = getColor(R.color.main_green_15)
        val colorRed = getColor(R.color.main_red_15)
        return if (value == ColorUtil.GREEN_RISE) {
            if (isRise) colorGreen else colorRed
        } else { //red rise
            if (isRise) colorRed else colorGreen
        }
    }

    fun getOrientationTabDrawable(isBuy: Boolean = true): Int {
        //盘面颜色是否需要交换
        var value = PublicInfoManager.instance.colorType
        val observer = Observer<Int> {
            value = it!!
        }
        PublicInfoManager.liveData4Color.observeForever(observer)
        PublicInfoManager.liveData4Color.removeObserver(observer)
        // The drawable ids swap under red-rise, so a buy tab gets bg_sell_line.
        return if (value == ColorUtil.GREEN_RISE) {
            if (isBuy) R.drawable.bg_buy_line else R.drawable.bg_sell_line
        } else { //red rise
            if (isBuy) R.drawable.bg_sell_line else R.drawable.bg_buy_line
        }
    }

    fun getCheck4ColorStateList(isRise: Boolean = true):ColorStateList {
        val color0 = intArrayOf(
            android.R.attr.state_checked
        )
        val color1 = intArrayOf(
        )
        //常规状态-->统一为hint灰色
        val colorHint = getColor(R.color.hint_color)
        // The checked state must come first because the empty state set in color1 matches every
        // state and the first matching entry wins; reversed, checked views would also show hint
        // grey. Calling getMainBgColorType here also posts colorType to liveData4Color.
        val colors = intArrayOf(ColorUtil.getMainBgColorType(isRise),colorHint)
        return ColorStateList(
            arrayOf(color0, color1),
            colors
        )
    }

    fun getCheck4StateListDrawable(isRise: Boolean = true): StateListDrawable {
        val bgGray = GradientDrawable().apply {
            setColor(getColor(R.color.transparent))
        }
        val bgPrimary = GradientDrawable().apply {
            setColor(getMainColorType(isRise))
        }

        // Same ordering rule: the empty state set is the catch-all, so it must be added after the
        // checked state.
        return StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_checked), bgPrimary)
            addState(intArrayOf(), bgGray)
        }
    }

    /**
     * flag 1 means buy and 2 means sell, and any other value shows the neutral icon. In the
     * reversed convention the buy and sell icons swap, and the neutral icon becomes reverse_tape.
     */
    fun setTapeIcon(imageView: ImageView, flag: Int = 0) {
        //盘面颜色是否需要交换
        var value = PublicInfoManager.instance.colorType
        val observer = Observer<Int> {
            value = it!!
        }
        PublicInfoManager.liveData4Color.observeForever(observer)
        PublicInfoManager.liveData4Color.removeObserver(observer)
        if (value == ColorUtil.GREEN_RISE) { //normal
            when (flag) {
                1 -> imageView?.setImageResource(R.mipmap.buy_tape)
                2 -> imageView?.setImageResource(R.mipmap.sell_tape)
                else -> imageView?.setImageResource(R.mipmap.default_tape)
            }
        } else { //reverse
            when (flag) {
                1 -> imageView?.setImageResource(R.mipmap.sell_tape)
                2 -> imageView?.setImageResource(R.mipmap.buy_tape)
                else -> imageView?.setImageResource(R.mipmap.reverse_tape)
            }
        }
    }

    fun getOTCBuyOrSellDrawable(): Int {
        return R.drawable.bg_otc_buy_or_sell_line
    }
}
