// Stand-in for Umeng share (com.umeng.socialize, not served): the called members only.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

/** Told the entry tapped on the share board (share_media null for the app's own buttons). */
public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
