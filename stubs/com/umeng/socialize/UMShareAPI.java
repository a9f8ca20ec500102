// Stand-in for Umeng share (com.umeng.socialize, not served): the called members only.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * The share SDK's hold on a screen: results of a platform's sign-in screen come back through it. No platform's app
 * is reached here, so there is no result to hand on and nothing held to release.
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
