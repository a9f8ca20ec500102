// Stand-in for the Sobot SDK's panel ItemAdapter (com.sobot.chat, not served): the called members only.
package com.sobot.chat.widget.kpswitch.widget.adapter

class ItemAdapter {
    /** Told when an item of the panel is switched; the first commit names the type only. */
    interface ItemSwitchListener
}
