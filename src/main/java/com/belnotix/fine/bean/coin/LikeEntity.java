/*
 * Marked @Preferences; the getter returns a String, while the setter takes a LikeBean.
 */
package com.belnotix.fine.bean.coin;

import com.baoyz.treasure.Preferences;

@Preferences
public interface LikeEntity {

  String getLikeBean();

  void setLikeBean(LikeBean likeBean);
}
