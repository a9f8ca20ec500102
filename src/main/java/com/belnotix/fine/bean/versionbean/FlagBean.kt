package com.belnotix.fine.bean.versionbean

/**
 * What the market detail screens show of the pair they follow.
 */
class FlagBean
