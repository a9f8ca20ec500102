/*
 * Links the nickname input to a shared Ref so the confirm listener can read the latest text when
 * confirm is clicked. This binding must run before that click, or the Ref still holds its initial
 * value.
 */
package com.belnotix.fine.new_version.dialog

import android.text.Editable
import android.text.TextWatcher
import com.belnotix.fine.R
import com.belnotix.fine.new_version.view.CustomizeEditText
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.DialogBindListener
import kotlin.jvm.internal.Ref

/**
 * 昵称输入框文本监听绑定器
 * 实时监听用户输入，保存到Ref对象
 */
class NicknameWatcherBinder(private val nickname: Ref.ObjectRef<String>) : DialogBindListener {
    override fun bindView(viewHolder: BindViewHolder?) {
        // If the view is missing or not a CustomizeEditText, the safe cast yields null and no
        // watcher is attached.
        val etName: CustomizeEditText? = viewHolder?.getView(R.id.enter_nick_name) as? CustomizeEditText
        etName?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 将输入文本保存到Ref对象
                nickname.element = s.toString()
            }
        })
    }
}
