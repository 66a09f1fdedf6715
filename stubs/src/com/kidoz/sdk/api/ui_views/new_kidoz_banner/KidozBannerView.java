// Stand-in for the Kidoz SDK: only the members that the adapters call.
package com.kidoz.sdk.api.ui_views.new_kidoz_banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import com.kidoz.sdk.api.ui_views.kidoz_banner.KidozBannerListener;

public final class KidozBannerView extends FrameLayout {
    private KidozBannerListener listener;
    private boolean destroyed;

    public KidozBannerView(Context context) {
        super(context);
    }

    public void setKidozBannerListener(KidozBannerListener listener) {
        this.listener = listener;
    }

    /** Lays the banner out hidden. */
    public void setLayoutWithoutShowing() {
        setVisibility(GONE);
    }

    /** Answers ready on the main thread; no offers, errors and closing come from the test. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onBannerReady());
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
