/*
 * Groups marker classes used as event types; LoginSuccessEvent and LoginTokenEvent also carry a
 * token string that stays empty until set.
 */
package com.belnotix.fine.utils

object Event {
    class LoginSuccessEvent {
        var token = ""
    }

    class ShowLoginToastEvent
    class ShowForgetPwdSuccessToastEvent

    class LoginTokenEvent {
        var token = ""
    }

    class  UpdateCoinEvent

    class RegisterLoginEvent
    class cancelTouchEvent
    class ReturnEvent
    class SignOut
}
