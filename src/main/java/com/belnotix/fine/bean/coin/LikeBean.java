package com.belnotix.fine.bean.coin;

/**
 * The liked pairs as LikeEntity keeps them.
 */
public class LikeBean {
}
