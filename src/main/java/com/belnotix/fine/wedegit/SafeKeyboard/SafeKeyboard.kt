package com.belnotix.fine.wedegit.SafeKeyboard

/**
 * A screen's secure input keyboard.
 */
interface SafeKeyboard
