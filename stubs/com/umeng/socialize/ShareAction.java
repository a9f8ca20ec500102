// Stand-in for Umeng share (com.umeng.socialize, not served): the called members only.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A share of an image or a web page to one platform, or a share board listing the platforms and the app's own
 * buttons. No platform's app can be reached here: a share is recorded (shared()) as what would have been sent to
 * the platform, and reported to the callback as done.
 */
public class ShareAction {
    /** What was shared: the platform and the media (a UMImage or a UMWeb). */
    public static class Share {
        public final SHARE_MEDIA platform;
        public final Object media;

        Share(SHARE_MEDIA platform, Object media) {
            this.platform = platform;
            this.media = media;
        }
    }

    private static final List<Share> SHARED = Collections.synchronizedList(new ArrayList<>());
    private final Activity activity;
    private SHARE_MEDIA platform;
    private Object media;
    private UMShareListener callback;
    private final List<SnsPlatform> board = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private AlertDialog boardDialog;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /** The shares made so far, the latest last. */
    public static List<Share> shared() {
        return new ArrayList<>(SHARED);
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /** A UMImage or a UMWeb. */
    public ShareAction withMedia(Object media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        // Both callbacks run at once, and onError or onCancel never come; the library calls back
        // only once the platform answers.
        if (callback != null) {
            callback.onStart(platform);
        }
        SHARED.add(new Share(platform, media));
        if (callback != null) {
            callback.onResult(platform);
        }
    }

    /** The platforms the board lists, in order. */
    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        board.removeIf(entry -> entry.mPlatform != null);
        for (SHARE_MEDIA media : Arrays.asList(platforms)) {
            board.add(new SnsPlatform(media.name(), media.name(), "", "", media));
        }
        return this;
    }

    /** A button of the app's own after the platforms, told apart by its show word. */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        board.add(new SnsPlatform(showWord, keyword, icon, grayIcon, null));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    /** Shows the board: a list of its entries; the one tapped goes to the board's listener. */
    public void open(ShareBoardConfig config) {
        // The config is not read here, whereas the library draws an icon grid styled by it.
        String[] words = new String[board.size()];
        for (int i = 0; i < words.length; i++) {
            words[i] = board.get(i).mShowWord;
        }
        boardDialog = new AlertDialog.Builder(activity)
                .setItems(words, (dialog, which) -> {
                    SnsPlatform entry = board.get(which);
                    if (boardListener != null) {
                        boardListener.onclick(entry, entry.mPlatform);
                    }
                })
                .show();
    }

    public void close() {
        if (boardDialog != null) {
            boardDialog.dismiss();
        }
    }
}
