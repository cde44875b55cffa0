/*
 * Holds one mixed, ordered list of products, native ads and loading markers, and decides each
 * row's view type from the runtime class of its entry. The fragment appends pages through setData,
 * setmulti and setLoad, removes the trailing loading row with remlast and clears everything with
 * remall. Every change calls notifyDataSetChanged, so the whole list rebinds each time.
 */
package com.beldevia.fnews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class ProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    View view;
    Context context;
    //the products list for showing the data in recyclerview
    private List<Object> data = new ArrayList<>();
    /**
     * Used for inflating rows and as Glide's context.
     */
    private Context mCtx;
    private static final int TYPE_AD = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_LOAD = 2;

    //getting the context with constructor
    public ProductsAdapter(Context mCtx) {
        this.mCtx = mCtx;
    }

    /**
     * Removing the list's own contents from itself leaves it empty.
     */
    public void remall(){
        data.removeAll(data);
        notifyDataSetChanged();
    }
    /**
     * The fragment passes getItemCount() - 1 here to drop the trailing loading row before
     * appending a page.
     */
    public void remlast(int ind){
        data.remove(ind);
        notifyDataSetChanged();
    }
    /**
     * Appends to the current rows and never replaces them.
     */
    public void setData(List<Product> nList){
        data.addAll(nList);
        notifyDataSetChanged();
    }
    public void setAds(List<UnifiedNativeAd> nList){
        data.addAll(nList);
        notifyDataSetChanged();
    }
    public void setLoad(List<Loaditem> loadList){
        data.addAll(loadList);
        notifyDataSetChanged();
    }

    /**
     * Appends products and places the next unused ad after every inn-th product. Example: inn 7,
     * 14 products and 1 ad give P1 to P7, the ad, then P8 to P14. Ads are taken from index 0
     * upward, and extras stay unused. An inn of zero throws ArithmeticException as soon as nList
     * is not empty.
     */
    public void setmulti(List<Product> nList,List<UnifiedNativeAd> ML , Integer inn) {
        int i2 = 0;
        for (int i1 = 0; i1 < nList.size(); i1++) {
            data.add(nList.get(i1));
            if ((i1 + 1) % inn == 0) {
                if (i2 < ML.size()) {
                    data.add(ML.get(i2));
                    i2++;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Ad rows get an AdTemplateViewHolder. Loading and product rows both use ProductViewHolder,
     * with the product layout read from MainActivity.prdtlst at inflation time.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the item Layout
        if (viewType == TYPE_AD) {
            View view = LayoutInflater.from(mCtx)
                    .inflate(R.layout.ad_template_small, parent, false);
            return new AdTemplateViewHolder(view);
        }
        else if(viewType == TYPE_LOAD){

            //inflating and returning our view holder
            View view = LayoutInflater.from(mCtx)
                    .inflate(R.layout.product_load, parent, false);
            return new ProductViewHolder(view);
        }else{
            View view = LayoutInflater.from(mCtx)
                    .inflate(MainActivity.prdtlst , parent, false);
            return new ProductViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Loading rows bind nothing.
        final int viewType = getItemViewType(position);
        if (viewType==TYPE_AD) {
            AdTemplateViewHolder adHolder = (AdTemplateViewHolder) holder;
            UnifiedNativeAd ad = (UnifiedNativeAd) data.get(position);
            adHolder.setUnifiedNativeAd(ad);
        } else if (viewType==TYPE_NORMAL){

            //getting the product of the specified position
            Product product = (Product) data.get(position);
            //binding the data with the viewholder views
            final ProductViewHolder productViewHolder = (ProductViewHolder) holder;


            // The image path is appended to the shared pictures URL, Glide's disk cache is
            // skipped, and the news drawable is shown on a load error.
            Glide.with(mCtx)
                    .load("https://newsfeed"+ MainActivity.lastcharVal +".example/fnews/pics/"+product.getImage())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.news)
                    .into(productViewHolder.imageView);

            // The id and image path are written to text views so that the fragment's click
            // listener can read them back from the row.
            productViewHolder.textViewID.setText(product.getId().toString());
            productViewHolder.textViewTitle.setText(product.getTitle());


            // Known one-letter source codes map to a display name and background color; any other
            // code is shown as is on the primary color.
            switch (product.getSrc()){

                case "b" : productViewHolder.textViewSrc.setText("بی بی سی");
                    productViewHolder.textViewSrc.setBackgroundResource(R.color.colorPrimary);
                    break;
                case "s" : productViewHolder.textViewSrc.setText("اسپوتنیک");
                    productViewHolder.textViewSrc.setBackgroundResource(R.color.sp);
                    break;
                case "i" : productViewHolder.textViewSrc.setText("ایران اینترنشنال");
                    productViewHolder.textViewSrc.setBackgroundResource(R.color.in);
                    break;
                case "v" : productViewHolder.textViewSrc.setText("صدای آمریکا");
                    productViewHolder.textViewSrc.setBackgroundResource(R.color.vo);
                    break;
                case "r" : productViewHolder.textViewSrc.setText("رادیو فردا");
                    productViewHolder.textViewSrc.setBackgroundResource(R.color.Green);
                    break;
                case "e" : productViewHolder.textViewSrc.setText("یورو نیوز");
                    productViewHolder.textViewSrc.setBackgroundResource(R.color.Pink);
                    break;
                default:
                    productViewHolder.textViewSrc.setText(product.getSrc());
                    productViewHolder.textViewSrc.setBackgroundResource(R.color.colorPrimary);
                    break;
            }
            productViewHolder.textViewDate.setText(FormatHelper.toPersianNumber(product.getDate()));

            productViewHolder.textViewPicSrc.setText(product.getImage());



        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Any entry that is neither a Product nor a UnifiedNativeAd, in practice a Loaditem, is drawn
     * as a loading row.
     */
    @Override
    public int getItemViewType(int position) {
        if (data.get(position) instanceof Product) {
            return TYPE_NORMAL;
        }
        if (data.get(position) instanceof UnifiedNativeAd) {
            return TYPE_AD;
        }return TYPE_LOAD;
    }
}
