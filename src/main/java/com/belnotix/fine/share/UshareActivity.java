/*
 * Shows a share screen with a two-poster banner that does not autoplay and three buttons: one
 * opens a share board, one hands a scaled snapshot of the banner to ImageTools.saveImage, and one
 * finishes the activity. The share board is built once in onCreate from a fixed platform list plus
 * two custom copy buttons. Picking a real platform shares a web card through the share SDK, and
 * ShareResultListener turns the outcome into toasts. The SDK also needs this activity's results
 * forwarded in onActivityResult and its resources released in onDestroy, and the board is closed
 * whenever the configuration changes.
 */
package com.belnotix.fine.share;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.belnotix.fine.R;
import com.belnotix.fine.new_version.utils.ViewBitmapUtils;
import com.belnotix.fine.new_version.view.GlideImageLoader;
import com.belnotix.fine.ui.newi.NewBaseActivity;
import com.belnotix.fine.utils.ImageTools;
import com.jaeger.library.StatusBarUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.youth.banner.Banner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UshareActivity extends NewBaseActivity {
    /**
     * Built once in onCreate and reused by the share button and by onConfigurationChanged, so it
     * is null until onCreate has run.
     */
    private ShareAction shareAction;
    Banner banner;
    /**
     * Raw list holding the two poster drawables that are given to the banner.
     */
    List imageList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this);
        setContentView(R.layout.dialog_share_application);
        // Makes the status bar translucent so the layout can draw beneath it; this is applied
        // after the content view is set.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        banner = findViewById(R.id.poster_banner);
        imageList = new ArrayList();
        // Autoplay is switched off before start, so the banner does not advance on its own.
        banner.isAutoPlay(false);
        imageList.add(getDrawable(R.mipmap.img_poster_one));
        imageList.add(getDrawable(R.mipmap.img_poster_two));
        // The loader is set before setImages and start, because start renders the image list
        // through this loader.
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(imageList);
        banner.start();
        setTitle("分享");
        // One listener instance serves every share launched from the board, and it holds the
        // activity only weakly.
        final UMShareListener shareListener = new ShareResultListener(this);
        // The board lists these platforms and then the two custom buttons; the label passed to
        // addButton is what onclick later compares against mShowWord.
        shareAction = new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE,
                        SHARE_MEDIA.WXWORK, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.ALIPAY,
                        SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL,
                        SHARE_MEDIA.YNOTE, SHARE_MEDIA.EVERNOTE, SHARE_MEDIA.LAIWANG, SHARE_MEDIA.LAIWANG_DYNAMIC,
                        SHARE_MEDIA.LINKEDIN, SHARE_MEDIA.YIXIN, SHARE_MEDIA.YIXIN_CIRCLE, SHARE_MEDIA.TENCENT,
                        SHARE_MEDIA.FACEBOOK, SHARE_MEDIA.TWITTER, SHARE_MEDIA.WHATSAPP, SHARE_MEDIA.GOOGLEPLUS,
                        SHARE_MEDIA.LINE, SHARE_MEDIA.INSTAGRAM, SHARE_MEDIA.KAKAO, SHARE_MEDIA.PINTEREST,
                        SHARE_MEDIA.POCKET, SHARE_MEDIA.TUMBLR, SHARE_MEDIA.FLICKR, SHARE_MEDIA.FOURSQUARE,
                        SHARE_MEDIA.MORE)
                .addButton("复制文本", "复制文本", "umeng_socialize_copy", "umeng_socialize_copy")
                .addButton("复制链接", "复制链接", "umeng_socialize_copyurl", "umeng_socialize_copyurl")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Custom buttons are told apart only by their label text, so renaming a
                        // button in addButton needs the same change here; both buttons just show a
                        // toast.
                        if (snsPlatform.mShowWord.equals("复制文本")) {
                            Toast.makeText(UshareActivity.this, "复制文本按钮", Toast.LENGTH_LONG).show();
                        } else if (snsPlatform.mShowWord.equals("复制链接")) {
                            Toast.makeText(UshareActivity.this, "复制链接按钮", Toast.LENGTH_LONG).show();
                        } else {
                            // 网页链接
                            UMWeb web = new UMWeb("http://www.share.example/");
                            // For any real platform the web card gets a fixed title, a fixed
                            // description and the app icon as its thumbnail.
                            web.setTitle("来自分享面板标题");
                            web.setDescription("来自分享面板内容");
                            web.setThumb(new UMImage(UshareActivity.this, R.mipmap.img_app_icon));
                            // A new ShareAction, separate from the board's, sends the card
                            // straight to the platform the user picked and reports to
                            // shareListener.
                            new ShareAction(UshareActivity.this).withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(shareListener)
                                    .share();
                        }
                    }
                });

        // A fresh board config with no item background shape is built on each tap before the board
        // opens.
        findViewById(R.id.share_app).setOnClickListener(v -> {
            ShareBoardConfig shareBoardConfig = new ShareBoardConfig();
            shareBoardConfig.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
            shareAction.open(shareBoardConfig);
        });

        findViewById(R.id.download_app).setOnClickListener(v -> {
            // Captures the banner view as it is currently drawn, so whichever poster is showing,
            // then scales the capture to 1876 by 2880.
            Bitmap bitmap = ViewBitmapUtils.viewToBitmap(findViewById(R.id.poster_banner));
            bitmap = ImageTools.scaleBitmap(bitmap,1876,2880);
            // A null bitmap after scaling and a false result from saveImage both end in the same
            // failure message.
            if (bitmap != null) {
                if (ImageTools.saveImage(context, bitmap)) {
                    showSnackBar(getString(R.string.save_success), true);
                } else {
                    showSnackBar(getString(R.string.save_fail), false);
                }
            } else {
                showSnackBar(getString(R.string.save_fail), false);
            }
        });

        findViewById(R.id.cancel_button).setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK so it can finish flows it started in other apps
        // and then notify the listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dismisses the share board whenever the configuration changes.
        shareAction.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases share SDK resources tied to this activity once it is destroyed.
        UMShareAPI.get(this).release();
    }

    /**
     * Static and holding only a weak reference, so a share still running in the SDK does not keep
     * a finished activity in memory; get() returns null once the activity has been collected.
     */
    private static class ShareResultListener implements UMShareListener {
        private WeakReference<UshareActivity> activityRef;

        private ShareResultListener(UshareActivity activity) {
            activityRef = new WeakReference<>(activity);
        }


        /**
         * Nothing is shown when a share starts.
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // WEIXIN_FAVORITE is matched by its enum name and gets a "saved" toast instead of a
            // "shared" one.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(activityRef.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                // No success toast appears for these twelve platforms. onError skips the same
                // twelve, so an edit to one list should be mirrored in the other.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST
                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(activityRef.get(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A failure toast appears for every platform except the twelve also skipped in
            // onResult; the Throwable itself is not shown.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST
                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(activityRef.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancel toast appears for every platform, with no exclusions.
            Toast.makeText(activityRef.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();

        }
    }
}
