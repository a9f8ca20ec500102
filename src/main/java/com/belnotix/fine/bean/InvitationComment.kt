/*
 * Wraps one row of a multi-type invitation list: a position that also serves as its view type,
 * plus optional record and info beans. The constants give the head and item types.
 */
package com.belnotix.fine.bean

import com.belnotix.fine.bean.computing.InvitePowerInfoBean as InvitationInfoBean
import com.belnotix.fine.bean.computing.InvitePowerRecordBean as InvitationRecordBean
import com.chad.library.adapter.base.entity.MultiItemEntity

class InvitationComment : MultiItemEntity {
    companion object {
        const val TYPE_INVITATION_HEAD: Int = 1 //邀请头
        const val TYPE_INVITATION_ITEM: Int = 2 //邀请item
    }

    /**
     * With no arguments the position is 0, which matches neither type constant.
     */
    constructor(itemPosition: Int = 0, recordBean: InvitationRecordBean? = null, infoBean: InvitationInfoBean? = null) {
        this.itemPosition = itemPosition
        this.recordBean = recordBean
        this.infoBean = infoBean
    }

    var itemPosition = 0
    var recordBean: InvitationRecordBean? = null
    var infoBean: InvitationInfoBean? = null

    // the item position doubles as the adapter's view type
    override fun getItemType( ) = itemPosition
}
