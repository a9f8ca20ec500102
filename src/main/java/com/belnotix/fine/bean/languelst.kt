/*
 * An empty class with no members, state or behaviour.
 */
package com.belnotix.fine.bean

class languelst
