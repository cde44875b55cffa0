/*
 * Shows a paged list of news items fetched as JSON from a feed server, mixes in cached native ads,
 * and opens a tapped item in a detail fragment. onViewCreated builds the base feed URL from
 * MainActivity's source flags, wires taps, scroll paging, swipe refresh, the refresh button and
 * search, then starts the first load. loadProducts fills productList through the shared request
 * queue, insertAdsInMenuItems hands it with ads to the adapter, and failed undoes a page's offset
 * step. The fields offset, ch and isLoaded carry paging and first-load state between these
 * callbacks, while the ad pool, loader and adapter are static. A background task reads the store
 * page's version text, which can switch the feed host and offer an update.
 */
package com.beldevia.fnews;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class FirstFragment extends Fragment {

    ProgressBar mProgress;
    List<Product> productList;
    /**
     * Holds the most recently parsed response array; it is replaced on each successful response.
     */
    JSONArray array;
    RecyclerView recyclerView;
    /**
     * Static, so the last created view's adapter is the one every instance and timer reaches.
     */
    static ProductsAdapter adapter;
    /**
     * URL_PRODUCTS is the full URL of the next request. URL_PRODUCTS0 is its base, which always
     * ends in "offset=" so that a number can be appended.
     */
    private String URL_PRODUCTS;
    private String URL_PRODUCTS0;
    Button refbtn,searchbtn;
    SwipeRefreshLayout mSwipeRefreshLayout;
    List<Loaditem> loadList;
    /**
     * Advances in steps of 14, the page size that insertAdsInMenuItems tests for.
     */
    Integer offset = 0;
    boolean ch = true;
    Integer cc = 0;
    /**
     * Set true by the first response or by the 5 second timer, whichever comes first.
     */
    boolean isLoaded = false;
    /**
     * Limits the initial load, version check and first-run dialog to the first online view
     * creation.
     */
    boolean fcheck = true;
    private ViewPager viewPager;
    /**
     * Pool of loaded native ads, shared across instances and drained as pages are shown.
     */
    public static List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    static Boolean vv = false;
    static AdLoader adLoader;
    /**
     * Created in onResume during the first load and reused by both ad loading methods.
     */
    static AdLoader.Builder builder;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_first, container, false);
    }
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refbtn=(Button)getView().findViewById(R.id.refbtn);
        // Each source flag that is false adds its letter and a dash, and the trailing dash is then
        // cut. For example, if only voacheck and eucheck are false, serverURL goes "v-", "v-e-",
        // then "v-e".
        String serverURL="";
        if (!MainActivity.voacheck) {serverURL+="v-";}
        if (!MainActivity.bbcheck) {serverURL+="b-";}
        if (!MainActivity.intlcheck) {serverURL+="i-";}
        if (!MainActivity.eucheck) {serverURL+="e-";}
        if (!MainActivity.spcheck) {serverURL+="s-";}
        if (!MainActivity.rfcheck) {serverURL+="r-";}
        if (serverURL!="") {serverURL=serverURL.substring(0, serverURL.length() - 1);}
        // The host includes MainActivity.lastcharVal. With no source excluded the s parameter is
        // left out.
        if (serverURL=="") {URL_PRODUCTS0 = "https://feeds"+ MainActivity.lastcharVal +".example/fnews/a.php?offset=";} else {URL_PRODUCTS0 = "https://feeds"+ MainActivity.lastcharVal +".example/fnews/a.php?s="+serverURL+"&offset=";}
        URL_PRODUCTS=URL_PRODUCTS0+offset;
        mProgress = (ProgressBar) view.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recylcerView);
        recyclerView.setHasFixedSize(true);
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // layoutManager2 is the same manager as above, typed for its position queries.
        final LinearLayoutManager layoutManager2 = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            // With midpagecheck false, a tap opens SecondFragment with the row's id, title and
            // picture text. Otherwise it opens ThirdFragment with the id and sen "main". Rows
            // lacking a textViewTitle view are ignored.
            @Override public void onItemClick(View view, int position) {if (!MainActivity.midpagecheck) {if (view.findViewById(R.id.textViewTitle) != null) {
                TextView textViewID = (TextView) view.findViewById(R.id.textViewID);
                TextView textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
                TextView textViewPicSrc = (TextView) view.findViewById(R.id.textViewPicSrc);
                SecondFragment fragment = new SecondFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id", String.valueOf(textViewID.getText()));
                bundle.putString("titr", String.valueOf(textViewTitle.getText()));
                bundle.putString("pic", String.valueOf(textViewPicSrc.getText()));
                fragment.setArguments(bundle);
FragmentManager fm1 = ((FragmentActivity) getContext()).getSupportFragmentManager();
        FragmentTransaction ft = fm1.beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        // Adding to the back stack lets Back return to this list instead of leaving it.
        ft.addToBackStack("FirstFragment");
        ft.commit();} } else {
            if (view.findViewById(R.id.textViewTitle) != null) {
                TextView textViewID = (TextView) view.findViewById(R.id.textViewID);
                ThirdFragment fragment = new ThirdFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id", String.valueOf(textViewID.getText()));
                bundle.putString("sen", "main");
                fragment.setArguments(bundle);
                {
                    FragmentManager fm12 = ((FragmentActivity) getContext()).getSupportFragmentManager();
                    FragmentTransaction ft = fm12.beginTransaction();
                    ft.replace(R.id.fragment_container, fragment);
                    ft.addToBackStack("FirstFragment2");
                    ft.commit();
                }}}
            }}));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {@Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls can trigger paging.
            if (dy > 0) {
                // Paging starts when the last fully visible item is three from the end. The ch
                // flag keeps this to one request until insertAdsInMenuItems sees a full page, or
                // failed() a failed one, and sets it back.
                if (layoutManager2 != null && layoutManager2.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 3) {
                    if (ch) { ch=false;offset+=14;
// While the search bar is showing, later pages repeat the query, read afresh from the text box
// each time.
if (MainActivity.searchlay.getVisibility()!=View.VISIBLE) {
        URL_PRODUCTS=URL_PRODUCTS0+offset;
    } else {
        URL_PRODUCTS=URL_PRODUCTS0+offset+"&srch="+encodeQuery(MainActivity.searchtxt.getText());
    }
loadProducts(); } } }
            }});
        productList=new ArrayList<>();
        // loadList holds a single Loaditem that setLoad appends as the loading footer below a full
        // page.
        loadList = new ArrayList<>();loadList.add(new Loaditem(1));
        adapter=new ProductsAdapter(getContext());
        // These timers run on the first load only: the ads and data are inserted at 5 seconds, after
        // which every response is inserted at once, and the popup is closed at 7. If fewer than 7
        // rows are showing, the list is refreshed at 13 seconds, or at 8 seconds when the view is
        // recreated.
        recyclerView.setAdapter(adapter);if (!isLoaded) {MainActivity.splash.callOnClick();}if (!isLoaded) {new Handler().postDelayed(new Runnable() {@Override  public void run() {
insertAdsInMenuItems();isLoaded=true;}}, 5000 );}
if (!isLoaded) {new Handler().postDelayed(new Runnable() {@Override  public void run() {MainActivity.mPopupWindow.dismiss();}}, 7000 );}
if (!isLoaded) {new Handler().postDelayed(new Runnable() {@Override  public void run() {if (adapter.getItemCount()<7) {refbtn.callOnClick();}}}, 13000 );} else {new Handler().postDelayed(new Runnable() {@Override  public void run() {if (adapter.getItemCount()<7) {refbtn.callOnClick();}}}, 8000 );}
        if (fcheck&&MainActivity.isOnline()) { loadProducts();if (!isLoaded) {new checkver().execute();}
if (MainActivity.firstrun) {firstrun();}
            fcheck=false;}
// Offline, the progress bar is hidden and the no-internet views are shown. Their retry click
// reloads only once a connection exists.
if (MainActivity.isOnline()) {mProgress.setVisibility(View.VISIBLE);MainActivity.noint.setVisibility(View.GONE);MainActivity.tryint.setVisibility(View.GONE);} else {mProgress.setVisibility(View.GONE);MainActivity.noint.setVisibility(View.VISIBLE);MainActivity.tryint.setVisibility(View.VISIBLE); MainActivity.tryint.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {if (MainActivity.isOnline()) {mProgress.setVisibility(View.VISIBLE);MainActivity.noint.setVisibility(View.GONE);MainActivity.tryint.setVisibility(View.GONE);loadProducts();}
}});}
        mSwipeRefreshLayout= (SwipeRefreshLayout)view.findViewById(R.id.refresh);
        // A swipe hides search, empties the adapter and reloads from offset 0, so the search query
        // is dropped.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
MainActivity.searchlay.setVisibility(View.GONE);
adapter.remall();
                offset=0;URL_PRODUCTS=URL_PRODUCTS0+offset;
                loadProducts();
            }   });
// The button does the same reset as a swipe. After the first load, a recreated view clicks it at
// once to reload, then rebinds MainActivity's static search views to this layout.
refbtn.setOnClickListener(new View.OnClickListener() {
            
    @Override
    public void onClick(View v) {
MainActivity.searchlay.setVisibility(View.GONE);
        adapter.remall();
        offset=0;URL_PRODUCTS=URL_PRODUCTS0+offset;
        loadProducts();
    }
});if (isLoaded) refbtn.callOnClick();MainActivity.searchlay=view.findViewById(R.id.searchlay);MainActivity.searchtxt=view.findViewById(R.id.seachtxt);
searchbtn=view.findViewById(R.id.searchbtn);searchbtn.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {
// A new search resets paging to offset 0. Its URL and those of later pages are built from URL_PRODUCTS0.
if (MainActivity.isOnline()) {InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);mProgress.setVisibility(View.VISIBLE);adapter.remall();offset=0;URL_PRODUCTS=URL_PRODUCTS0+offset+"&srch="+encodeQuery(MainActivity.searchtxt.getText());loadProducts();}}});
// The keyboard's Done action runs the same search as the button.
MainActivity.searchtxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {if (actionId == EditorInfo.IME_ACTION_DONE) {searchbtn.performClick();return true;
} return false;}});}
    // URL-encodes a search term for use as a query parameter value
    private static String encodeQuery(CharSequence text) {
        try {
            return URLEncoder.encode(String.valueOf(text), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(text);
        }
    }
    /**
     * Shows a cancelable notice whose button saves firstrun as false through MainActivity.editor.
     * The notice itself does not check the flag; the caller checks MainActivity.firstrun.
     */
    private void firstrun() {AlertDialog.Builder dialog = new AlertDialog.Builder(getContext()); final AlertDialog alert; dialog.setMessage( "اگر در ایران هستید،\nکافیست در بالای صفحه دکمه (در ایران) را یکبار فعال کنید.\nبرنامه نیازی به فیلترشکن ندارد، برای سرعت بیشتر فیلترشکن خود را خاموش کنید\nدر صورت مسدود شدن، در اسرع وقت نرم افزار فوق را از طریق گوگل پلی آپدیت نمایید."); dialog.setCancelable(true);dialog.setNegativeButton( "قبول", new DialogInterface.OnClickListener() {public void onClick(final DialogInterface dialog, int id) {
    MainActivity.editor.putBoolean("firstrun",false);MainActivity.editor.commit();dialog.cancel(); }} ); alert = dialog.create();
    alert.show();
    // The dialog's button exists only after show(), so it is styled here.
    Button negButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
    negButton.setTextColor(Color.rgb(255, 255, 255));negButton.setBackgroundColor(Color.rgb(34, 77, 195));
}

/**
 * Refills the pool with a request for five more ads. Each loaded ad is appended to mNativeAds as
 * it arrives.
 */
private void LoadAds2()
{ adLoader = builder.forUnifiedNativeAd(
        new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {@Override public void onUnifiedNativeAdLoaded(@NonNull UnifiedNativeAd unifiedNativeAd) {
            mNativeAds.add(unifiedNativeAd); }}).build();adLoader.loadAds(new AdRequest.Builder().build(), 5); }
/**
 * Loader for the first load. With fewer than two ads cached it requests two, otherwise it shows
 * the current page with ads at once.
 */
private void LoadAds()
{      adLoader = builder.forUnifiedNativeAd(
        new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {@Override  public void onUnifiedNativeAdLoaded(@NonNull UnifiedNativeAd unifiedNativeAd) {
            mNativeAds.add(unifiedNativeAd);adLoader.isLoading();}}).withAdListener(new AdListener() {@Override public void onAdFailedToLoad(LoadAdError loadAdError) {
            adLoader.isLoading();}}).build();if (mNativeAds.size()<2) {adLoader.loadAds(new AdRequest.Builder().build(), 2);} else {insertAdsInMenuItems();} }
/**
 * With an empty pool the page goes to setData alone. Otherwise setmulti receives the page, the
 * pool and 7. On later pages the last adapter item, the footer, is removed before appending, and
 * exceptions are only printed.
 */
private void insertAdsInMenuItems() { if (mNativeAds.size()<=0) {try {
    // A page of exactly 14 items means more may follow, so the loading footer is added again and
    // ch re-enables scroll paging. The first two cached ads, or the only one, are dropped after
    // being handed to the adapter, and the pool is refilled whenever fewer than two remain.
    if (offset!=0) { adapter.remlast(adapter.getItemCount()-1); } adapter.setData(productList); mSwipeRefreshLayout.setRefreshing(false);if (productList.size()==14) {adapter.setLoad(loadList);ch=true;}mProgress.setVisibility(View.INVISIBLE);if (mNativeAds.size()<2) {LoadAds2();} } catch (Exception ex) {ex.printStackTrace();} } else {try { if (offset!=0) { adapter.remlast(adapter.getItemCount()-1); } adapter.setmulti(productList, mNativeAds, 7); mSwipeRefreshLayout.setRefreshing(false);mProgress.setVisibility(View.INVISIBLE);if (productList.size()==14) {adapter.setLoad(loadList);ch=true;} else {ch=false;}if (mNativeAds.size()>1) {mNativeAds.remove(1);}mNativeAds.remove(0); if (mNativeAds.size()<2) {LoadAds2();} } catch (Exception ex) {ex.printStackTrace();}} }
/**
 * A failed page stops the spinners and takes a next page's offset back, so that scrolling asks for
 * it again.
 */
private void failed() { mSwipeRefreshLayout.setRefreshing(false); mProgress.setVisibility(View.INVISIBLE); if (offset!=0) {offset-=14;} ch=true; }
/**
 * Each call adds to the app's request queue. productList is cleared before it is refilled, so a
 * JSON error leaves only the items parsed before it, and none of them is shown.
 */
private void loadProducts() { final StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_PRODUCTS, new Response.Listener<String>() { @Override public void onResponse(String response) { try {
                        // Each element must have id, titr, src, date and pic, otherwise getInt or
                        // getString throws a JSONException and failed() runs.
                        productList.clear(); array = new JSONArray(response); for (int i = 0; i < array.length(); i++) { JSONObject jsonObject = array.getJSONObject(i);
                            Product product = new Product(jsonObject.getInt("id"),jsonObject.getString("titr"),jsonObject.getString("src"), jsonObject.getString("date"), jsonObject.getString("pic"));
                            // A first response before the 5 second timer only fills productList
                            // and sets isLoaded. It is not shown until the timer calls
                            // insertAdsInMenuItems. Every later response is inserted at once.
                            productList.add(product); } if (isLoaded) {insertAdsInMenuItems();} isLoaded=true;} catch (JSONException e) { e.printStackTrace(); failed(); } } }, new Response.ErrorListener() { @Override public void onErrorResponse(VolleyError error) { failed(); Toast.makeText(getContext(), "خطای اتصال - لطقا بعدا دوباره تلاش کنید", Toast.LENGTH_LONG).show(); } }); MainActivity.requestQueue.add(stringRequest); }
/**
 * On the first load onResume creates the ad builder with MainActivity.Native_Ad_ID and starts
 * LoadAds, then shows the pager and tabs each time. checkver fetches the store page with a 20
 * second timeout and takes the first h3's own text as the version, keeping "999" if there is none.
 */
@Override  public void onResume() {super.onResume();if (!isLoaded) {builder = new AdLoader.Builder(getContext(), MainActivity.Native_Ad_ID);LoadAds();}MainActivity.viewPager.setVisibility(View.VISIBLE);MainActivity.tabs.setVisibility(View.VISIBLE);} private final class checkver extends AsyncTask<Void, Void, String> {String newVersion;@Override protected String doInBackground(Void... voids) { try { newVersion = "999";Document doc = Jsoup.connect("https://play.google.com/store/apps/details?id=com.beldevia.fnews&hl=en").userAgent("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.21 (KHTML, like Gecko) Chrome/19.0.1042.0 Safari/535.21").timeout(20000).get(); if(doc.select("h3").hasText()) {newVersion = doc.select("h3").first().ownText(); } return "Executed";} catch (IOException e) {e.printStackTrace();return "999"; }}@Override protected void onPostExecute(String string) {
                try {
            // The version is split on dots. For "1.4.3", lastchar is "3" and belastchar is "4". If
            // lastcharVal was "2", it is saved as "3", the host "//feeds2." becomes "//feeds3."
            // and the list reloads. A different belastchar from belastchar2 prompts an update. A
            // version without a dot throws on nv[nv.length - 2], which the empty catch absorbs.
            if (newVersion != "999") {String[] nv = newVersion.split("\\.");MainActivity.lastchar =nv[nv.length - 1];MainActivity.belastchar =nv[nv.length - 2];if (!MainActivity.lastchar.contentEquals(MainActivity.lastcharVal) ) {MainActivity.editor.putString("lastcharVal", MainActivity.lastchar);MainActivity.editor.commit();URL_PRODUCTS0=URL_PRODUCTS0.replace("//feeds"+MainActivity.lastcharVal+".","//feeds"+MainActivity.lastchar+".");MainActivity.lastcharVal = MainActivity.lastchar; refbtn.callOnClick();}} } catch (Exception e) {}if (newVersion!=null&&!newVersion.isEmpty())  {if (MainActivity.belastchar !=null&&!MainActivity.belastchar.equals(MainActivity.belastchar2)) { answerUpd(); } } }private void answerUpd() {
            // "Yes" opens the store app through a market URI, falling back to the https store page
            // when no app handles it. "No" only closes the dialog.
            new AlertDialog.Builder(getContext()).setIcon(android.R.drawable.ic_dialog_alert).setTitle("به روز رسانی").setMessage("نسخه جدیدی از این نرم افزار با امکانات بیشتری منتشر شده\nآیا مایلید برنامه بروزرسانی شود؟").setPositiveButton("بله", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) { update(); } private void update() { try { Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.beldevia.fnews")); startActivity(intent); } catch (ActivityNotFoundException e) { Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.beldevia.fnews"); Intent intent = new Intent(Intent.ACTION_VIEW, uri); startActivity(intent); } } }).setNegativeButton("خیر", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) { } }).show(); } }
}
