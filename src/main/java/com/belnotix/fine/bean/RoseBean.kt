package com.belnotix.fine.bean

class RoseBean {
    var price: String? = null
}
