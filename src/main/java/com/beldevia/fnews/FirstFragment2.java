/*
 * Fetches news items for one tab from the server, 14 per page, and shows them in a RecyclerView
 * with native ads from the ad cache it shares with FirstFragment. The first fetch starts when
 * setMenuVisibility first sees the page visible and builds the category URL from the selected
 * tab's title. After that, scrolling near the end, swipe-to-refresh and the refresh button all
 * rebuild URL_PRODUCTS from offset and call loadProducts. A successful response fills productList,
 * and insertAdsInMenuItems appends it to the adapter and reopens the paging gate ch; a failure
 * goes through failed() instead. Tapping a row opens a detail fragment chosen by
 * MainActivity.midpagecheck.
 */
package com.beldevia.fnews;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//show all
public class FirstFragment2 extends Fragment {
    /**
     * Full request URL, always URL_PRODUCTS0 followed by the current offset and rebuilt before
     * each loadProducts call.
     */
    private String URL_PRODUCTS;
    /**
     * Category URL prefix ending in the open offset parameter, set in setMenuVisibility from the
     * selected tab.
     */
    private String URL_PRODUCTS0 ;

    //a list to store all the products
    List<Product> productList;
    /**
     * Holds the single Loaditem that is appended as the trailing loading row after each full page;
     * the same object is reused every time.
     */
    List<Loaditem> loadList;
    //the recyclerview
    RecyclerView recyclerView;
    ProductsAdapter adapter;
    Button refbtn;

    /**
     * The array parsed from the most recent response, read only inside onResponse.
     */
    JSONArray array;
    /**
     * Item offset of the page being requested, stepped by 14 per page; for example, the third page
     * asks for offset 28.
     */
    Integer offset=0;
    /**
     * Paging gate. It is cleared as soon as a scroll fetch starts, so repeated scroll events don't
     * send duplicate requests, and it is set again only after a full page arrives or a page fails.
     */
    boolean ch=true;
    Integer cc=0;
    private ViewPager viewPager;
    boolean isLoading = false;
    /**
     * Set after the first fetch, so later visibility changes reload only when the list is short.
     */
    Boolean isLoaded= false;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressBar mProgress;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_first, container, false);
    }
    /**
     * Wires the list, its click and scroll listeners and both refresh paths; no request is sent
     * from here, and the first fetch waits for setMenuVisibility.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refbtn = getView().findViewById(R.id.refbtn);

        mProgress = view.findViewById(R.id.progressBar);

        recyclerView = view.findViewById(R.id.recylcerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        // When midpagecheck is false, SecondFragment opens with the id, title and
                        // image path; when it is true, ThirdFragment opens with the id and sen set
                        // to main.
                        if (!MainActivity.midpagecheck){
                            // The row's id, title and image path are read back from the text views
                            // that onBindViewHolder filled, not from the adapter's list, and rows
                            // without a title view are ignored.
                            if ((view.findViewById(R.id.textViewTitle) != null)){
                                TextView textViewID   = (TextView) view.findViewById(R.id.textViewID);
                                TextView textViewTitle   = (TextView) view.findViewById(R.id.textViewTitle);
                                TextView textViewPicSrc = (TextView) view.findViewById(R.id.textViewPicSrc);

                                SecondFragment second = new SecondFragment();
                                Bundle args = new Bundle();
                                args.putString("id", String.valueOf(textViewID.getText()));
                                args.putString("titr", String.valueOf(textViewTitle.getText()));
                                args.putString("pic", String.valueOf(textViewPicSrc.getText()));
                                second.setArguments(args);
                                // The detail fragment replaces fragment_container and goes on the
                                // back stack under FirstFragment2, so Back returns to the list.
                                FragmentTransaction transaction = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.fragment_container, second);
                                transaction.addToBackStack("FirstFragment2");
                                transaction.commit();

                            }
                        }
                        else{
                            if ((view.findViewById(R.id.textViewTitle) != null)){
                                TextView textViewID   = (TextView) view.findViewById(R.id.textViewID);

                                ThirdFragment third = new ThirdFragment();
                                Bundle args = new Bundle();
                                args.putString("id", String.valueOf(textViewID.getText()));
                                args.putString("sen", "main");
                                third.setArguments(args);
                                FragmentTransaction transaction = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.fragment_container, third);
                                transaction.addToBackStack("FirstFragment2");
                                transaction.commit();

                            }
                        }


                    }
                })
        );

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(dy > 0){
                    // Fires only while scrolling down and only when the last fully visible row is
                    // exactly third from the end. Example: 14 products, two ads and the loading
                    // row make 17 rows, so reaching position 14 triggers the next page.
                    if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 3) {
                        if (ch){
                            // Cleared before the request. insertAdsInMenuItems sets it again only
                            // when a page of exactly 14 arrives, and failed() when the page fails.
                            ch=false;
                            // Example: from offset 14 the next request ends in offset=28.
                            offset=offset+14;
                            URL_PRODUCTS=URL_PRODUCTS0+offset;
                            loadProducts();
                        }
                    }
                }
            }
        });


        //initializing the productlist
        productList = new ArrayList<>();
        loadList = new ArrayList<>();
        loadList.add(new Loaditem(1));


        // The adapter starts empty and fills only when a response arrives.
        adapter = new ProductsAdapter(getContext());
        recyclerView.setAdapter(adapter);

        mSwipeRefreshLayout = view.findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Clearing the adapter and zeroing offset before the fetch means
                        // insertAdsInMenuItems strips no trailing row from the new first page.
                        adapter.remall();
                        offset=0;
                        URL_PRODUCTS=URL_PRODUCTS0+offset;
                        loadProducts();
                    }
                }
        );


        // Does the same reset as swipe-to-refresh; setMenuVisibility also triggers it through
        // callOnClick.
        refbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.remall();
                offset=0;
                URL_PRODUCTS=URL_PRODUCTS0+offset;
                loadProducts();

            }
        });

    }



    /**
     * Rebuilds the shared FirstFragment.adLoader from the shared builder, with a listener that
     * appends each loaded native ad to the shared mNativeAds cache.
     */
    private void LoadAds2(){

        FirstFragment.adLoader = FirstFragment.builder
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        FirstFragment.mNativeAds.add(unifiedNativeAd);
                    }
                }).build();
        // Asks for up to five ads. They arrive asynchronously, so only later pages can use them,
        // never the page being inserted now.
        FirstFragment.adLoader.loadAds(new AdRequest.Builder().build(), 5);
    }




    /**
     * Appends productList to the adapter as the next page. On any page after the first, the last
     * row (the loading row added after a full page) is removed first. With no cached ads the
     * products go in plain; otherwise setmulti places an ad after every 7th product.
     */
    private void insertAdsInMenuItems() {
        try {
            if (FirstFragment.mNativeAds.size() <= 0) {
                if (offset!=0){
                    adapter.remlast(adapter.getItemCount() - 1);

                }adapter.setData(productList);
                mSwipeRefreshLayout.setRefreshing(false);
                // Only a page of exactly 14 gets a loading row and reopens the gate, so a shorter
                // page adds no further scroll fetches from this branch.
                if (productList.size() == 14){
                    adapter.setLoad(loadList);
                    ch=true;
                }
                mProgress.setVisibility(View.INVISIBLE);

                // Tops up the cache when it holds fewer than two ads, since a full page of 14 uses
                // two.
                if (FirstFragment.mNativeAds.size()<2){
                    LoadAds2();
                }
                return;
            }
            if (offset!=0){
                adapter.remlast(adapter.getItemCount() - 1);
            }adapter.setmulti(productList,FirstFragment.mNativeAds,7);
            mSwipeRefreshLayout.setRefreshing(false);
            mProgress.setVisibility(View.INVISIBLE);

            if (productList.size() == 14){
                adapter.setLoad(loadList);
                ch=true;
            }  else {
                // A short page closes the gate, so scrolling fetches nothing more until a later
                // full page arrives.
                ch=false;
            }

            // The two ads just used, or the only one, are dropped from the cache. The higher index
            // goes first so the first removal does not shift the second.
            if (FirstFragment.mNativeAds.size() > 1) {
                FirstFragment.mNativeAds.remove(1);
            }
            FirstFragment.mNativeAds.remove(0);

            if (FirstFragment.mNativeAds.size()<2){
                LoadAds2();
            }

        }catch (Exception e) {

        }
    }

    /**
     * A failed page stops the spinners and takes a next page's offset back, so that scrolling asks
     * for it again.
     */
    private void failed() {
        mSwipeRefreshLayout.setRefreshing(false);
        mProgress.setVisibility(View.INVISIBLE);
        // The first page keeps offset 0. Example: a failed fetch at offset 28 goes back to 14, so
        // the next scroll trigger asks for 28 again.
        if (offset != 0) {
            offset = offset - 14;
        }
        ch = true;
    }

    /**
     * Fetches URL_PRODUCTS and replaces productList with the parsed page. Malformed JSON or a
     * missing field stops the whole page before anything reaches the adapter; that and a network
     * error, which also shows a toast, end in failed().
     */
    private void loadProducts (){

        //creating a string request to send request to the url
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_PRODUCTS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // productList is cleared before parsing, so it holds only this page when
                        // insertAdsInMenuItems appends it.
                        try {
                            //getting the whole json array from the response
                            productList.clear();
                            array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                //getting product object from json array
                                JSONObject product = array.getJSONObject(i);
                                //adding the product to product list
                                productList.add(new Product(
                                        product.getInt("id"),
                                        product.getString("titr"),
                                        product.getString("src"),
                                        product.getString("date"),
                                        product.getString("pic")
                                ));


                            }
                            insertAdsInMenuItems();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            failed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        failed();
                        // Shown after failed() has already reset the spinners and the offset.
                        Toast.makeText(getContext(),"خطای اتصال - لطقا بعدا دوباره تلاش کنید",Toast.LENGTH_LONG).show();
                    }
                });

        //adding the string request to the app's request queue
        MainActivity.requestQueue.add(stringRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the activity's pager and tabs visible again whenever this fragment resumes.
        MainActivity.viewPager.setVisibility(View.VISIBLE);
        MainActivity.tabs.setVisibility(View.VISIBLE);
    }
    static Boolean vv = false ;
    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        // First time the page is shown: build the URL, fetch, and schedule a check that the list
        // filled.
        if (isVisibleToUser && ! isLoaded) {
            int pos = MainActivity.viewPager.getCurrentItem(); // The item currently selected
            TabLayout.Tab Select_tab = MainActivity.tabs.getTabAt(pos);
            // The selected tab's title picks a one-letter category code, and a title outside these
            // six leaves other.
            String curCat = (String) Select_tab.getText();
            String gettingCharacter = "other";
            switch (curCat){
                case "بی بی سی":
                    gettingCharacter = "b";
                    break;
                case "اسپوتنیک":
                    gettingCharacter = "s";
                    break;
                case "ایران اینترنشنال":
                    gettingCharacter = "i";
                    break;
                case "صدای آمریکا":
                    gettingCharacter = "v";
                    break;
                case "رادیو فردا":
                    gettingCharacter = "r";
                    break;
                case "یورو نیوز":
                    gettingCharacter = "e";
                    break;
            }
            // The offset parameter is left open at the end so that URL_PRODUCTS can append the
            // page offset.
            URL_PRODUCTS0 = "https://newsfeed"+ MainActivity.lastcharVal +".example/fnews/all.php?cat="+gettingCharacter+"&offset=";
            URL_PRODUCTS=URL_PRODUCTS0+offset;

            loadProducts();

            isLoaded = true;


            // Eight seconds after the first fetch, a list that still has fewer than 7 rows is
            // reloaded from offset 0 through the refresh button.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (adapter.getItemCount()< 7){
                        refbtn.callOnClick();

                    }
                }
            }, 8000);


        } else if (isVisibleToUser && isLoaded) {
            // A page shown again with fewer than 8 rows rebuilds the URL from the currently
            // selected tab and reloads from offset 0 via the refresh button.
            if (adapter.getItemCount()< 8){
                int pos = MainActivity.viewPager.getCurrentItem(); // The item currently selected
                TabLayout.Tab Select_tab = MainActivity.tabs.getTabAt(pos);
                String curCat = (String) Select_tab.getText();
                String gettingCharacter = "other";
                switch (curCat){
                    case "بی بی سی":
                        gettingCharacter = "b";
                        break;
                    case "اسپوتنیک":
                        gettingCharacter = "s";
                        break;
                    case "ایران اینترنشنال":
                        gettingCharacter = "i";
                        break;
                    case "صدای آمریکا":
                        gettingCharacter = "v";
                        break;
                    case "رادیو فردا":
                        gettingCharacter = "r";
                        break;
                    case "یورو نیوز":
                        gettingCharacter = "e";
                        break;
                }
                URL_PRODUCTS0 = "https://newsfeed"+ MainActivity.lastcharVal +".example/fnews/all.php?cat="+gettingCharacter+"&offset=";
                URL_PRODUCTS=URL_PRODUCTS0+offset;
                refbtn.callOnClick();
            }
        }
    }



}
