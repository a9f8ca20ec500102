// Stand-in for the Sobot SDK's PanelItem (com.sobot.chat, not served): the called members only.
package com.sobot.chat.widget.kpswitch.widget.data

/** An item of the keyboard panel; the first commit names the type only. */
open class PanelItem
