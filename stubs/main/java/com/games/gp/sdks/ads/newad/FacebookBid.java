// Stand-in for the "facebook" ad network, which can't be had here: fills every request. A load
// answers onLoadSuccess; a show answers onPlaySuccess and onClose; a banner is a plain 50dp bar of
// solid colour held by BannerManager.
package com.games.gp.sdks.ads.newad;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.utils.GlobalHelper;

public class FacebookBid extends BaseBid {

    @Override
    public boolean hasType(PushType type) {
        return type != PushType.Null;
    }

    @Override
    public void load(BiddingItem item) {
        sendEvent("onLoadSuccess", item);
    }

    @Override
    public void showAd(BiddingItem item) {
        if (item.type == PushType.Banner) {
            Activity activity = GlobalHelper.getmCurrentActivity();
            View banner = new View(activity);
            banner.setBackgroundColor(Color.rgb(255, 152, 0));
            BannerManager.showBanner(banner, (int) (50 * activity.getResources().getDisplayMetrics().density), item.bottom);
        }
        sendEvent("onPlaySuccess", item);
        sendEvent("onClose", item);
    }
}
