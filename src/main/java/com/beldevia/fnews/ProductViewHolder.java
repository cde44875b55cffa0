/*
 * Caches a row's text views and image view so that binding does not repeat the view lookups. The
 * adapter uses it for both product rows and loading rows.
 */
package com.beldevia.fnews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ProductViewHolder extends RecyclerView.ViewHolder {

    public TextView textViewID, textViewTitle, textViewSrc, textViewDate , textViewPicSrc;
    public ImageView imageView;

    /**
     * Any id not found in the inflated layout leaves its field null, which can happen for the
     * loading row's layout.
     */
    public ProductViewHolder(View itemView) {
        super(itemView);

        textViewID =  itemView.findViewById(R.id.textViewID);
        textViewTitle = itemView.findViewById(R.id.textViewTitle);
        textViewSrc = itemView.findViewById(R.id.textViewSrc);
        textViewPicSrc = itemView.findViewById(R.id.textViewPicSrc);
        textViewDate =  itemView.findViewById(R.id.textViewDate);
        imageView = itemView.findViewById(R.id.imageView);
    }
}
