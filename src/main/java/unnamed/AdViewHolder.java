/*
 * Holds the AdView of an ad row. loadAd sends it a fresh default AdRequest each time it is called,
 * so the caller decides when a row asks for an ad.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import cyroren.com.app.R;

/**
 * An ad row of a list (view_ad_item).
 */
public class AdViewHolder extends RecyclerView.ViewHolder {

    private final AdView adView;

    public AdViewHolder(View itemView) {
        super(itemView);
        adView = (AdView) itemView.findViewById(R.id.ad_view);
    }

    public void loadAd() {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
