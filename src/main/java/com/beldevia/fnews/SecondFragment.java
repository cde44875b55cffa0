/*
 * Shows one news item using the "id", "titr" and "pic" arguments: it sets the title, loads the
 * picture with Glide, and fetches the body text from a server URL built from
 * MainActivity.lastcharVal and the id. The fetch goes through an AsyncTask that only enqueues a
 * Volley request, so the progress bar is hidden once the request is queued, not when the text
 * arrives. onResume hides MainActivity's pager and tabs and swaps the floating buttons, and
 * onDestroyView swaps them back. The source button replaces this fragment with ThirdFragment on
 * the back stack.
 */
package com.beldevia.fnews;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SecondFragment extends Fragment  {
    String urln;
    ProgressBar mProgress;
    Button gosrcbtn;
    FloatingActionButton fab2;
    String srctext;
static TextView body;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_second, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
       setHasOptionsMenu(true);
        mProgress = (ProgressBar) view.findViewById(R.id.progressBar);
        MainActivity.showfab();
        urln="https://news"+MainActivity.lastcharVal+".example/fnews/b2.php?offset="+getArguments().getString("id");
        TextView TitleTxt = (TextView) view.findViewById(R.id.titr);
        body = (TextView) view.findViewById(R.id.body);
        // setTextSize(float) treats MainActivity.sizecheck as scaled pixels.
        body.setTextSize(MainActivity.sizecheck);
        Typeface BoldFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/Bold.ttf");
        Typeface LightFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/Regular.ttf");
       body.setTypeface(LightFont);
        // Started before gosrcbtn is assigned below. This works because Volley delivers the
        // response on the main thread after this method has returned.
        new SecondFragment.LongOperation().execute();
        TitleTxt.setText(getArguments().getString("titr"));
        ImageView pic = (ImageView) view.findViewById(R.id.newspic);

        // DiskCacheStrategy.NONE keeps the picture out of Glide's disk cache, so each opening
        // downloads it again. If the load fails, R.drawable.newsb is shown instead.
        Glide.with(view).load("https://news"+MainActivity.lastcharVal+".example/fnews/pics/"+getArguments().getString("pic")).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.newsb).into(pic);

        gosrcbtn=(Button) view.findViewById(R.id.gosrc);
        gosrcbtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThirdFragment TF = new ThirdFragment();
                        Bundle args = new Bundle();
                        // ThirdFragment puts both "id" and "sen" into its own request URL, so each
                        // must be present.
                        args.putString("id", getArguments().getString("id"));

                        args.putString("sen", "mid");
                        TF.setArguments(args);
                        // The host context must be a FragmentActivity, or this cast throws
                        // ClassCastException.
                        FragmentTransaction ft = ((FragmentActivity)getContext()).getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.fragment_container, TF);
                        // Pressing back pops to this fragment, which rebuilds its view and so runs
                        // onViewCreated and the fetch again.
                        ft.addToBackStack("SecondFragment");
                        ft.commit();

                    }
                }
        );
    }

    public void onDestroyView() {
        super.onDestroyView();
        MainActivity.showfab();
        MainActivity.hidefab2();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Records 2 for this screen in MainActivity; ThirdFragment records 3.
        MainActivity.whereami=2;
        MainActivity.viewPager.setVisibility(View.GONE);
        MainActivity.tabs.setVisibility(View.GONE);
        MainActivity.hidefab();
        MainActivity.showfab2();
    }

    @Override
    public void onCreateOptionsMenu( Menu menu,  MenuInflater inflater) {
        // Each findItem must find its id in the menu that is already built, or the setVisible call
        // throws NullPointerException.
        MenuItem item = menu.findItem(R.id.action_share);
        item.setVisible(false);
        MenuItem item3 = menu.findItem(R.id.action_search);

        item3.setVisible(false);
        MenuItem item2 = menu.findItem(R.id.action_settings);
        item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * doInBackground only builds and enqueues the request, and the network work runs on Volley's
     * own threads. The "Executed" result carries no data.
     */
    private final class LongOperation extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {

            StringRequest request = new StringRequest(Request.Method.GET, urln, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        // Volley calls this on the main thread. body is static, so the text goes
                        // to the most recently created view. The source button appears only after
                        // a successful response; the error listener leaves it hidden.
                        body.setText(response+"\n");
                        gosrcbtn.setVisibility(View.VISIBLE);


                    } catch (Exception e) {e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The context comes from the progress bar's view. On failure the body keeps
                    // its layout text.
                    Toast.makeText(mProgress.getContext(), "خطای اتصال - لطقا بعدا دوباره تلاش کنید", Toast.LENGTH_LONG).show();
                }
            });
            MainActivity.requestQueue.add(request);

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs as soon as the request is queued, usually before the response arrives.
            mProgress.setVisibility(View.INVISIBLE);

        }

        @Override
        protected void onPreExecute() {

            // Runs on the main thread before doInBackground.
            mProgress.setVisibility(View.VISIBLE);
        }

    }
}
