// Stand-in for the Sobot SDK's PanelAdapter (com.sobot.chat, not served): the called members only.
package com.sobot.chat.widget.kpswitch.widget.adapter

class PanelAdapter {
    /** Told when the keyboard panel is switched; the first commit names the type only. */
    interface PanelSwitchListener
}
