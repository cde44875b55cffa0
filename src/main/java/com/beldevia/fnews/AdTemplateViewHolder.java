/*
 * Keeps the headline view of a native-ad row and fills it with the headline of whichever ad is
 * bound to it.
 */
package com.beldevia.fnews;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * The list row of a native ad, inflated from ad_template_small.
 */
public class AdTemplateViewHolder extends RecyclerView.ViewHolder {

    private final TextView headline;

    public AdTemplateViewHolder(View itemView) {
        super(itemView);
        // The view is looked up once per holder, so rebinding a recycled row costs only the
        // setText.
        headline = itemView.findViewById(R.id.ad_headline);
    }

    public void setUnifiedNativeAd(UnifiedNativeAd ad) {
        headline.setText(ad.getHeadline());
    }
}
