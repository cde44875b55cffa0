/*
 * Opens an item's source page in a WebView. It asks the server, via c.php with the "id" and "sen"
 * arguments, for a reply holding two addresses. It stores the direct one in urleng and a
 * browse.php address built from the second part in urlvp, then loads one of them depending on
 * MainActivity.vp. isloaded sends the request once per fragment instance, even when the view is
 * rebuilt. The share item sends the page title and urleng as plain text, and onResume and
 * onDestroyView swap the pager, tabs and floating buttons as SecondFragment does.
 */
package com.beldevia.fnews;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ThirdFragment extends Fragment {
    String urln;
    /**
     * Both address fields are static, so they hold the values from the most recent response across
     * all instances. onOptionsItemSelected reads urleng.
     */
    static String urlvp;
    static String urleng;
    ProgressBar mProgress;
    /**
     * Set after the first request so that rebuilding the view does not enqueue it again.
     */
    Boolean isloaded=false;
    FloatingActionButton fab2;
     static WebView wvu;
    View rootView;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        rootView= inflater.inflate(R.layout.fragment_third, container, false);
        return rootView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        mProgress = (ProgressBar) view.findViewById(R.id.progressBar);
        MainActivity.showfab();

        urln="https://news"+MainActivity.lastcharVal+".example/fnews/c.php?offset="+getArguments().getString("id")+"&sen="+getArguments().getString("sen");

        wvu = (WebView) rootView.findViewById(R.id.wvu);
        // A WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        wvu.setWebViewClient(new WebViewClient());
        wvu.getSettings().setJavaScriptEnabled(false);
        wvu.getSettings().setBuiltInZoomControls(true);
        // Overview mode with a wide viewport fits the page to the screen width, starting at 100
        // percent scale.
        wvu.getSettings().setLoadWithOverviewMode(true);
        wvu.getSettings().setUseWideViewPort(true);
        wvu.setInitialScale(100);
        if(!isloaded){ loadUrls();isloaded=true;}
    }


    private void loadUrls(){
        StringRequest request = new StringRequest(Request.Method.GET, urln, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // response holds the original URL and the proxied path, separated by "####"
                    String[] splitStr = response.split("#{4}");
                    // Example: the reply "A####xyz" gives urleng "A" and urlvp
                    // ".../browse.php?u=xyz". A reply without the separator makes splitStr[1]
                    // throw, which is caught below and leaves the progress bar showing.
                    urleng=splitStr[0];
                    urlvp="https://news"+MainActivity.lastcharVal+".example/fnews/browse.php?u="+splitStr[1];
                    // When MainActivity.vp is false the direct address loads; otherwise the
                    // browse.php address loads.
                    if(!MainActivity.vp) {
                        wvu.loadUrl(urleng);}
                    else{ wvu.loadUrl(urlvp);}

                    mProgress.setVisibility(View.INVISIBLE);


                } catch (Exception e) {e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress bar is hidden here and after a successful parse, but not when
                // parsing throws.
                mProgress.setVisibility(View.INVISIBLE);
                Toast.makeText(mProgress.getContext(), "خطای اتصال - لطقا بعدا دوباره تلاش کنید", Toast.LENGTH_LONG).show();
            }
        });
        MainActivity.requestQueue.add(request);

    }
    public void onDestroyView() {
        super.onDestroyView();
        MainActivity.showfab();
        MainActivity.hidefab2();
    }
    @Override
    public void onResume() {
        super.onResume();
        MainActivity.whereami=3;
        MainActivity.viewPager.setVisibility(View.GONE);
        MainActivity.tabs.setVisibility(View.GONE);
        MainActivity.hidefab();
        MainActivity.showfab2();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem item = menu.findItem(R.id.action_share);
        item.setVisible(true);
        MenuItem item3 = menu.findItem(R.id.action_search);
        item3.setVisible(false);

    }

    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id ==R.id.action_share) {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // wvu is static, so the title comes from the most recently created WebView. If no
            // reply has arrived yet, string concatenation inserts "null" for urleng.
            sendIntent.putExtra(Intent.EXTRA_TEXT, wvu.getTitle() +'\n'+ ThirdFragment.urleng  + "\n-------------------------\n"+"\u0627\u0631\u0633\u0627\u0644 \u0628\u0648\u0633\u06cc\u0644\u0647 Farsi News App\n" + "\u0622\u062e\u0631\u06cc\u0646 \u0627\u062e\u0628\u0627\u0631 \u0627\u0632 \u062e\u0628\u0631\u06af\u0632\u0627\u0631\u06cc\u0647\u0627\u06cc \u0645\u062d\u0628\u0648\u0628 \u0641\u0627\u0631\u0633\u06cc\n" + "(\u062d\u062a\u06cc \u062f\u0631 \u0627\u06cc\u0631\u0627\u0646)"+ "\n-------------------------"+"\n\u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0632 \u06af\u0648\u06af\u0644 \u067e\u0644\u06cc:"+"\nhttps://play.google.com/store/apps/details?id=com.beldevia.fnews\n");
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "\u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631\u06cc \u0631\u0627 \u0628\u0631\u0627\u06cc \u0627\u0631\u0633\u0627\u0644 \u0627\u06cc\u0646 \u062e\u0628\u0631 \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f"));


        }
        // The superclass result is returned even after a share, so every item, handled or not,
        // also gets the default handling.
        return super.onOptionsItemSelected(item);
    }

}
