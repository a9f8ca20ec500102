/*
 * Has the same shape as InvitationComment but uses the invite power beans under their own names: a
 * row position used as the view type, plus optional record and info beans.
 */
package com.belnotix.fine.bean

import com.belnotix.fine.bean.computing.InvitePowerInfoBean
import com.belnotix.fine.bean.computing.InvitePowerRecordBean
import com.chad.library.adapter.base.entity.MultiItemEntity

class InvitationPowerComment : MultiItemEntity {
	companion object {
		const val TYPE_INVITATION_HEAD: Int = 1 //邀请头
		const val TYPE_INVITATION_ITEM: Int = 2 //邀请item
	}

	/**
	 * Both beans default to null, and either may stay null.
	 */
	constructor(itemPosition: Int = 0, recordBean: InvitePowerRecordBean? = null, infoBean: InvitePowerInfoBean? = null) {
		this.itemPosition = itemPosition
		this.recordBean = recordBean
		this.infoBean = infoBean
	}

	var itemPosition = 0
	var recordBean: InvitePowerRecordBean? = null
	var infoBean: InvitePowerInfoBean? = null

	// the item position doubles as the adapter's view type
	override fun getItemType( ) = itemPosition
}
