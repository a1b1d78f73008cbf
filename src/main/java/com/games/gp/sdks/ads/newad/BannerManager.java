package com.games.gp.sdks.ads.newad;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.games.gp.sdks.utils.GlobalHelper;

/**
 * Holds the one banner that shows over the game.
 */
public class BannerManager {
    public static boolean isBannerShown = false;
    public static int bannerHeight = 0;
    private static View banner;

    public static boolean isBannerShown() {
        return isBannerShown;
    }

    /**
     * Shows a network's banner view, heightPx high, at the bottom or the top; on the UI thread.
     */
    public static void showBanner(View view, int heightPx, boolean bottom) {
        // Any earlier banner is taken off first, so only one shows at a time.
        removeBanner();
        Activity activity = GlobalHelper.getmCurrentActivity();
        activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx,
                bottom ? Gravity.BOTTOM : Gravity.TOP));
        banner = view;
        bannerHeight = heightPx;
        isBannerShown = true;
    }

    public static void hideBanner() {
        // The flag drops at once, before the view is removed on the UI thread.
        isBannerShown = false;
        GlobalHelper.runOnUIThread(BannerManager::removeBanner);
    }

    private static void removeBanner() {
        // A view that is already detached is only forgotten.
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner = null;
    }
}
