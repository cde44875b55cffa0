/*
 * Runs the app's main screen: a tabbed pager of source pages, a banner ad, an exit interstitial, a
 * settings popup and a splash popup. Settings are written to the "MyPrefs" preferences and
 * mirrored in static fields that other screens read. onCreate loads those preferences, trims the
 * tab titles to the enabled sources, binds the pager to its tabs and wires the floating buttons.
 * The static whereami level steers back, refresh, font size and the action-bar switch, and every
 * resume resets it to 1. Exiting checks connectivity, may show an interstitial, and then asks for
 * confirmation before killing the process.
 */
package com.beldevia.fnews;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Shared editor for the "MyPrefs" file. Every setting handler calls commit() right after its
     * put, so each change is written synchronously before the in-memory static flag is updated.
     */
    static SharedPreferences.Editor editor;
    /**
     * Source flags are loaded in onCreate with a default of true and rewritten by the popup
     * checkboxes. midpagecheck defaults to false.
     */
    static Boolean firstrun, voacheck, spcheck, eucheck, intlcheck, bbcheck, rfcheck, midpagecheck;
    static EditText searchtxt;
    static ImageView noint;
    static LinearLayout searchlay;
    static TabLayout tabs;
    static String pic;
    static FloatingActionButton fab, fab2;
    SharedPreferences sharedpreferences;
    private Context mContext;
    private RelativeLayout mRelativeLayout;
    WebView wvu;
    /**
     * Holds whichever popup was shown last, either the settings popup or the splash popup, because
     * both handlers assign it.
     */
    static public PopupWindow mPopupWindow;
    AdView mAdView;
    static boolean f3check;
    String fullAd="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * Created by loadAd() and loaded by exit(). It is replaced after each shown ad is closed.
     */
    private static InterstitialAd interstitial;
    AdRequest adRequest;
    static Button tryint, splash;
    static Switch swh;
    /**
     * whereami is the screen level that back, refresh and the switch test: 1 is the pager, 2 is
     * the level where SecondFragment.body is resized, and 3 is the level that drives
     * ThirdFragment.wvu. prdtlst holds the list-row layout chosen by viewcheck.
     */
    static int whereami=1, prdtlst;
    /**
     * Font size for article text. The popup writes only 14 or 18, and 14 selects the small radio
     * button.
     */
    static Integer sizecheck;
    static String lastchar = "2", belastchar, belastchar2;
    /**
     * vp mirrors the action-bar switch. viewcheck picks the row layout: false gives product_list
     * and true gives product_list2.
     */
    static Boolean vp, viewcheck;
    static ViewPager viewPager;
    /** The one request queue of the app's screens, stopped with the activity. */
    static RequestQueue requestQueue;

    public static String lastcharVal;
    /** Every tab title resource, in pager order. */
    static final List<Integer> alltits = Arrays.asList(
            R.string.tab1, R.string.tab2, R.string.tab3,
            R.string.tab4, R.string.tab5, R.string.tab6, R.string.tab7);
    /**
     * Working copy of alltits with disabled sources removed; onCreate rebuilds it on every start.
     */
    public static List<Integer> maintits = new ArrayList<Integer>(alltits);

    /**
     * Index i holds the flag for title alltits[i + 1]. tab1 has no flag, which is why there are
     * six entries for seven titles.
     */
    static Boolean[] tabitms = new Boolean[]{true, true, true, true, true, true};
    public static String Native_Ad_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /**
     * Sets everything up in a fixed order: the request queue and layout first, then preferences
     * and the tab list before the pager adapter is built, so the adapter starts with the trimmed
     * titles.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new queue is made on every create and stopped in onDestroy, so the static always
        // points at the current activity's queue.
        requestQueue = Volley.newRequestQueue(this);
        setContentView(R.layout.activity_main);

        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();


        firstrun = sharedpreferences.getBoolean("firstrun", true);
        // Each flag is stored both in its named static and in tabitms, so the trimming loop below
        // can walk the flags by index.
        tabitms[0] = voacheck = sharedpreferences.getBoolean("voacheck", true);
        tabitms[1] = bbcheck = sharedpreferences.getBoolean("bbcheck", true);
        tabitms[2] = intlcheck = sharedpreferences.getBoolean("intlcheck", true);
        tabitms[3] = eucheck = sharedpreferences.getBoolean("eucheck", true);
        tabitms[4] = spcheck = sharedpreferences.getBoolean("spcheck", true);
        tabitms[5] = rfcheck = sharedpreferences.getBoolean("rfcheck", true);
        midpagecheck = sharedpreferences.getBoolean("midpagecheck", false);

        /*For hiding unchecked item*/
        // The list outlives the activity, so each start trims it from every title again.
        maintits.clear();
        maintits.addAll(alltits);
        // The loop walks backward so each removal leaves lower indices in place. With flags 1 and
        // 3 false, it removes index 4 (tab5) first and then index 2 (tab3), and both titles are
        // still where expected.
        for (int i = tabitms.length - 1; i >= 0; i--)
            if (tabitms[i] == false)
                maintits.remove(i + 1);
        // When exactly one source is left, tab1 is dropped too. For example, with only tabitms[0]
        // true, the loop leaves [tab1, tab2] and this step leaves [tab2]. When all sources are
        // off, the list is just [tab1] and is left as it is.
        if(maintits.size()==2)
            maintits.remove(0);

        // The completion callback is empty, so banner and interstitial loading do not wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(sectionsPagerAdapter);
        // Keeps secnum pages on each side of the current page alive, so switching tabs does not
        // destroy and rebuild page views.
        viewPager.setOffscreenPageLimit(SectionsPagerAdapter.secnum);
        tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);

        tryint = (Button) findViewById(R.id.tryint);
        noint = (ImageView) findViewById(R.id.noint);

        // The font size defaults to 14, so a fresh install shows the small-size option selected.
        sizecheck = sharedpreferences.getInt("sizecheck", 14);
        lastcharVal = sharedpreferences.getString("lastcharVal", "2");
        vp = sharedpreferences.getBoolean("vp", false);
        viewcheck = sharedpreferences.getBoolean("viewcheck", false);
        // viewcheck comes from getBoolean and is never null here, so one of the two branches
        // always sets prdtlst.
        if (viewcheck == false)
            prdtlst = R.layout.product_list;
        else if (viewcheck == true)
            prdtlst = R.layout.product_list2;

        /*AD*/
        mContext = getApplicationContext();
        // The root layout that both popups are shown over.
        mRelativeLayout = findViewById(R.id.r1);
        // This local request is used only for the banner. The field with the same name is filled
        // by loadAd() for the interstitial.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(adRequest);

        // Must run before exit() can be called, because exit() uses both interstitial and
        // adRequest.
        loadAd();
        //Toolbar init
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        //FLOATING ACTION BUTTONS
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // Each tap inflates a new settings popup and attaches fresh listeners. Nothing is cached
        // between openings, so the controls are always initialised from the current static flags.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View customView = layoutInflater.inflate(R.layout.opt, null);
                mPopupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mPopupWindow.setElevation(5.0f);
                }

                ImageButton closeButton = (ImageButton) customView.findViewById(R.id.ib_close);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                    }
                });

                // A transparent background together with outside-touchable lets a tap outside the
                // popup dismiss it.
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setFocusable(true);
                mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                mPopupWindow.showAtLocation(mRelativeLayout, Gravity.CENTER, 0, 0);

                RadioButton linei = (RadioButton) customView.findViewById(R.id.linei);
                RadioButton carti = (RadioButton) customView.findViewById(R.id.carti);

                // The radio buttons are set before their listeners are attached, so this initial
                // state does not trigger a save.
                if (viewcheck == false) linei.setChecked(true);
                else carti.setChecked(true);
                // Saves the layout choice, then walks the pager's child pages and sets each list's
                // own adapter again, which forces the list to rebuild its rows.
                linei.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!linei.isSelected()) {
                            viewcheck = false;
                            prdtlst = R.layout.product_list;
                            editor.putBoolean("viewcheck", false);
                            editor.commit();
                            for (int i = 0; i < SectionsPagerAdapter.tits.size(); i++) {
                                View p = viewPager.getChildAt(i);
                                RecyclerView listi = (RecyclerView) p.findViewById(R.id.recylcerView);
                                listi.setAdapter(listi.getAdapter());
                            }
                        }
                    }
                });
                carti.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!carti.isSelected()) {
                            viewcheck = true;
                            prdtlst = R.layout.product_list2;
                            editor.putBoolean("viewcheck", true);
                            editor.commit();
                            for (int i = 0; i < SectionsPagerAdapter.tits.size(); i++) {
                                View p = viewPager.getChildAt(i);
                                RecyclerView listi = (RecyclerView) p.findViewById(R.id.recylcerView);
                                listi.setAdapter(listi.getAdapter());
                            }
                        }
                    }
                });

                CheckBox checkvoaX = (CheckBox) customView.findViewById(R.id.checkvoa);
                if (voacheck == true) checkvoaX.setChecked(true);
                else checkvoaX.setChecked(false);
                // The listener is attached after the initial setChecked, so opening the popup does
                // not add or remove tabs. This pattern repeats for each source checkbox below.
                checkvoaX.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            if (isChecked == false) {
                                editor.putBoolean("voacheck", false);
                                editor.commit();
                                voacheck = false;
                                // Moving to page 0 before changing the adapter means the removed
                                // or inserted page is never the one being shown.
                                viewPager.setCurrentItem(0);
                                // The search starts at tab 1, so the first tab is never removed.
                                // It removes the first tab whose title contains this source's name
                                // and then stops.
                                for (int i = 1; i < tabs.getTabCount(); i++)
                                    if (tabs.getTabAt(i).getText().toString().contains("صدای آمریکا")) {
                                        ((SectionsPagerAdapter) viewPager.getAdapter()).removeItem(i);
                                        break;
                                    }
                            } else {
                                editor.putBoolean("voacheck", true);
                                editor.commit();
                                voacheck = true;

                                viewPager.setCurrentItem(0);
                                ((SectionsPagerAdapter) viewPager.getAdapter()).addItem(1, R.string.tab2);
                                tabs.selectTab(tabs.getTabAt(0));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                CheckBox checkbbcX = (CheckBox) customView.findViewById(R.id.checkbbc);
                if (bbcheck == true) checkbbcX.setChecked(true);
                else checkbbcX.setChecked(false);
                // Same remove-by-title and insert-at-1 flow as the previous checkbox, for the
                // bbcheck source and title tab3.
                checkbbcX.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            if (isChecked == false) {
                                editor.putBoolean("bbcheck", false);
                                editor.commit();
                                bbcheck = false;
                                viewPager.setCurrentItem(0);
                                for (int i = 1; i < tabs.getTabCount(); i++)
                                    if (tabs.getTabAt(i).getText().toString().contains("بی بی سی")) {
                                        ((SectionsPagerAdapter) viewPager.getAdapter()).removeItem(i);
                                        break;
                                    }
                            } else {
                                editor.putBoolean("bbcheck", true);
                                editor.commit();
                                bbcheck = true;
                                viewPager.setCurrentItem(0);
                                ((SectionsPagerAdapter) viewPager.getAdapter()).addItem(1, R.string.tab3);
                                tabs.selectTab(tabs.getTabAt(0));

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                CheckBox checkintlX = (CheckBox) customView.findViewById(R.id.checkintl);
                if (intlcheck == true) checkintlX.setChecked(true);
                else checkintlX.setChecked(false);
                // Same flow again, for intlcheck and title tab4.
                checkintlX.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            if (isChecked == false) {
                                editor.putBoolean("intlcheck", false);
                                editor.commit();
                                intlcheck = false;
                                viewPager.setCurrentItem(0);
                                for (int i = 1; i < tabs.getTabCount(); i++)
                                    if (tabs.getTabAt(i).getText().toString().contains("ایران اینترنشنال")) {
                                        ((SectionsPagerAdapter) viewPager.getAdapter()).removeItem(i);
                                        break;
                                    }
                            } else {
                                editor.putBoolean("intlcheck", true);
                                editor.commit();
                                intlcheck = true;
                                viewPager.setCurrentItem(0);
                                ((SectionsPagerAdapter) viewPager.getAdapter()).addItem(1, R.string.tab4);
                                tabs.selectTab(tabs.getTabAt(0));

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                CheckBox checkeuX = (CheckBox) customView.findViewById(R.id.checkeu);
                if (eucheck == true) checkeuX.setChecked(true);
                else checkeuX.setChecked(false);
                // Same flow, for eucheck and title tab5.
                checkeuX.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            if (isChecked == false) {
                                editor.putBoolean("eucheck", false);
                                editor.commit();
                                eucheck = false;
                                viewPager.setCurrentItem(0);
                                for (int i = 1; i < tabs.getTabCount(); i++)
                                    if (tabs.getTabAt(i).getText().toString().contains("یورو نیوز")) {
                                        ((SectionsPagerAdapter) viewPager.getAdapter()).removeItem(i);
                                        break;
                                    }
                            } else {
                                editor.putBoolean("eucheck", true);
                                editor.commit();
                                eucheck = true;
                                viewPager.setCurrentItem(0);
                                ((SectionsPagerAdapter) viewPager.getAdapter()).addItem(1, R.string.tab5);
                                tabs.selectTab(tabs.getTabAt(0));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                CheckBox checkspX = (CheckBox) customView.findViewById(R.id.checksp);
                if (spcheck == true) checkspX.setChecked(true);
                else checkspX.setChecked(false);
                // Same flow, for spcheck and title tab6.
                checkspX.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            if (isChecked == false) {
                                editor.putBoolean("spcheck", false);
                                editor.commit();
                                spcheck = false;
                                viewPager.setCurrentItem(0);
                                for (int i = 1; i < tabs.getTabCount(); i++)
                                    if (tabs.getTabAt(i).getText().toString().contains("اسپوتنیک")) {
                                        ((SectionsPagerAdapter) viewPager.getAdapter()).removeItem(i);
                                        break;
                                    }
                            } else {
                                editor.putBoolean("spcheck", true);
                                editor.commit();
                                spcheck = true;
                                viewPager.setCurrentItem(0);
                                ((SectionsPagerAdapter) viewPager.getAdapter()).addItem(1, R.string.tab6);
                                tabs.selectTab(tabs.getTabAt(0));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                CheckBox checkfardaX = (CheckBox) customView.findViewById(R.id.checkfarda);
                if (rfcheck == true) checkfardaX.setChecked(true);
                else checkfardaX.setChecked(false);
                // Same flow, for rfcheck and title tab7.
                checkfardaX.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            if (isChecked == false) {
                                editor.putBoolean("rfcheck", false);
                                editor.commit();
                                rfcheck = false;
                                viewPager.setCurrentItem(0);
                                for (int i = 1; i < tabs.getTabCount(); i++)
                                    if (tabs.getTabAt(i).getText().toString().contains("رادیو فردا")) {
                                        ((SectionsPagerAdapter) viewPager.getAdapter()).removeItem(i);
                                        break;
                                    }
                            } else {
                                editor.putBoolean("rfcheck", true);
                                editor.commit();
                                rfcheck = true;
                                viewPager.setCurrentItem(0);
                                ((SectionsPagerAdapter) viewPager.getAdapter()).addItem(1, R.string.tab7);
                                tabs.selectTab(tabs.getTabAt(0));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                CheckBox checkmidpageX = (CheckBox) customView.findViewById(R.id.checkmdpage);
                if (midpagecheck == true) checkmidpageX.setChecked(true);
                else checkmidpageX.setChecked(false);
                // midpagecheck changes no tabs; a tapped row reads it to open the article or the
                // source page.
                checkmidpageX.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            if (isChecked == true) {
                                editor.putBoolean("midpagecheck", true);
                                editor.commit();
                                midpagecheck = true;
                            } else {
                                editor.putBoolean("midpagecheck", false);
                                editor.commit();
                                midpagecheck = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                RadioButton smallsize = (RadioButton) customView.findViewById(R.id.smallfont);
                RadioButton largesize = (RadioButton) customView.findViewById(R.id.largefont);
                // Any stored value other than 14 shows as large, because the large handler stores
                // only 18.
                if (sizecheck == 14) smallsize.setChecked(true);
                else largesize.setChecked(true);
                smallsize.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!smallsize.isSelected()) {
                            sizecheck = 14;
                            editor.putInt("sizecheck", sizecheck);
                            editor.commit();
                            // At level 2 the new size is applied to the article body at once. At
                            // other levels it is only stored, to be read later.
                            if (whereami == 2) {
                                SecondFragment.body.setTextSize(14);
                            }
                        }
                    }
                });
                // Stores 18 and, at level 2, resizes the open article immediately.
                largesize.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!smallsize.isSelected()) {
                            sizecheck = 18;
                            editor.putInt("sizecheck", sizecheck);
                            editor.commit();
                            if (whereami == 2) {
                                SecondFragment.body.setTextSize(18);
                            }
                        }
                    }
                });

            } // MAIN FAB ONCLICK
        });
        // Back button for the deeper levels. The pager and tabs are made visible again after the
        // back handling.
        fab2 = (FloatingActionButton) findViewById(R.id.back);
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // At level 3, setting f3check makes onBackPressed skip the web view's history and
                // leave the level in one tap. onBackPressed then clears the flag.
                if (whereami == 3) {
                    f3check = true;
                    onBackPressed();
                } else {
                    onBackPressed();
                }

                viewPager.setVisibility(View.VISIBLE);
                tabs.setVisibility(View.VISIBLE);
            }
        });

        splash = findViewById(R.id.splash);
        // Opens a full-screen popup with the animated logo and the app version.
        splash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View customView = layoutInflater.inflate(R.layout.splash, null);
                mPopupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
                // Sizing the popup to the display metrics makes it cover the whole screen,
                // overriding the wrap-content size it was created with.
                mPopupWindow.setWidth(displayMetrics.widthPixels);
                mPopupWindow.setHeight(displayMetrics.heightPixels);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mPopupWindow.setElevation(5.0f);
                }

                mPopupWindow.setFocusable(true);

                mPopupWindow.showAtLocation(mRelativeLayout, Gravity.CENTER, 0, 0);
                final TextView mTextView = customView.findViewById(R.id.ver);
                final String cur = currentver();

                final ImageView logo = (ImageView) customView.findViewById(R.id.splashlogo);
                    // The version text and belastchar2 are set only once the GIF is ready. If the
                    // logo fails to load, the version line stays empty.
                    Glide.with(MainActivity.this.getBaseContext())
                            .asGif()
                            .load(
                                    R.drawable.logo
                            ).addListener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The logo animation plays once instead of looping.
                            resource.setLoopCount(1);
                            mTextView.setText("Version " + cur);
                            // split takes a regex, so the dot is escaped. For "1.4.7", ss becomes
                            // ["1","4","7"] and belastchar2 becomes "4".
                            String[] ss = cur.split("\\.");
                            belastchar2 = ss[ss.length - 2];
                            // Returning false lets Glide go on to put the drawable into the logo
                            // view.
                            return false;
                        }
                    })
                            .into(logo);

            }
        });
    }

    /**
     * Returns this package's versionName, as listed by the package manager.
     */
    private String currentver() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pInfo.versionName;
    }

    /**
     * Back handling depends on the level. At 3, the web view steps back through its history unless
     * f3check is set or it has no history. Leaving level 3 pops once more when the source page was
     * opened from the article. Level 2 pops once. Level 1 goes to exit(), except when the search
     * bar is open on page 0, where back presses that page's refresh button instead.
     */
    @Override
    public void onBackPressed() {
        if (whereami == 3) {
            wvu = findViewById(R.id.wvu);
            if (wvu.canGoBack() && f3check == false) {
                wvu.goBack();
            } else {
                super.onBackPressed();
                // When the article lies below, a second pop goes back past the middle level, so
                // back from level 3 lands on the pager.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    super.onBackPressed();
                }
                viewPager.setVisibility(View.VISIBLE);
                tabs.setVisibility(View.VISIBLE);
                whereami = 1;
            }
            f3check = false;
        } else if (whereami == 2) {
            super.onBackPressed();
            viewPager.setVisibility(View.VISIBLE);
            tabs.setVisibility(View.VISIBLE);
            whereami = 1;
        } else if (whereami == 1) {
            if (searchlay.getVisibility() == View.VISIBLE) {
                if (viewPager.getCurrentItem() != 0) {
                    exit();
                } else {
                    // instantiateItem returns the fragment the adapter already holds for page 0,
                    // so this reaches that page's refresh button however the pager has ordered its
                    // children.
                    View view = ((Fragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).getView();
                    Button retbtn = (Button) view.findViewById(R.id.refbtn);
                    retbtn.callOnClick();
                }
            } else exit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The switch lives in the action view of the myswitch menu item. The share item is hidden
        // on this screen.
        MenuItem item = menu.findItem(R.id.myswitch);
        swh = (Switch) item.getActionView().findViewById(R.id.switchForActionBar);
        MenuItem itemshare = menu.findItem(R.id.action_share);
        itemshare.setVisible(false);
        // The saved vp value is applied before the listener is attached, so restoring it does not
        // show a toast or reload anything.
        if (vp == true) swh.setChecked(true);
        else swh.setChecked(false);
        // Stores the new vp value and, when the web view is open at level 3, clears it and loads
        // urlvp or urleng to match.
        swh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (swh.isChecked()) {
                    Toast.makeText(mContext, "استفاده در ایران فعال شد", Toast.LENGTH_SHORT).show();
                    vp = true;
                    editor.putBoolean("vp", true);
                    editor.commit();
                    if (whereami == 3) {
                        ThirdFragment.wvu.clearCache(true);
                        ThirdFragment.wvu.clearView();
                        ThirdFragment.wvu.loadUrl(ThirdFragment.urlvp);
                    }
                } else {
                    Toast.makeText(mContext, "استفاده در ایران غیرفعال شد", Toast.LENGTH_SHORT).show();
                    vp = false;
                    editor.putBoolean("vp", false);
                    editor.commit();
                    if (whereami == 3) {
                        ThirdFragment.wvu.clearCache(true);
                        ThirdFragment.wvu.clearView();
                        ThirdFragment.wvu.loadUrl(ThirdFragment.urleng);
                    }
                }
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            // Sends a plain-text share message through the system chooser.
            case R.id.action_tell:
                final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String shareBody = "با استفاده از نرم افزار فارسی نیوز\n" + " آخرین اخبار بخش فارسی خبرگزاری های مهم را (حتی در ایران) در گوشی خود تجربه کنید" + "\n\nدریافت از گوگل پلی:\nhttps://play.google.com/store/apps/details?id=com.beldevia.fnews";
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(shareIntent, "دوستتان را از طریق شبکه اجتماعی مورد نظر انتخاب نمایید"));
                break;
            case R.id.action_refresh:

                // Refresh acts only at levels 1 and 3. At level 1 it presses the current page's
                // own refresh button, found through the adapter: the pager's children need not be
                // in page order.
                if (whereami == 1) {
                    // Uses the current page's own refresh button rather than refreshing the list
                    // directly.
                    View view = ((Fragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem())).getView();
                    Button retbtn = (Button) view.findViewById(R.id.refbtn);
                    retbtn.callOnClick();
                } else if (whereami == 3) {
                    // At level 3 the web view is reloaded and scrolled back to the top.
                    ThirdFragment.wvu.reload();
                    ThirdFragment.wvu.scrollTo(0, 0);
                }
                break;
            // Opens the same settings popup the floating button shows.
            case R.id.action_settings:
                fab.callOnClick();
                break;
            case R.id.action_about:
                Intent ip = new Intent(this, About.class);
                startActivity(ip);
                break;
            case R.id.action_contact:
                Intent ips = new Intent(this, Contact.class);
                startActivity(ips);
                break;
            case R.id.action_pubs:
                Intent newintentl = new Intent(this, Publishers.class);
                startActivity(newintentl);
                break;
            case R.id.action_update:
                update();
                break;
            case R.id.action_exit:
                exit();
                break;
            // The search toggle works in three steps. With the bar open on another page, it only
            // moves to page 0. With the bar open on page 0, it hides the keyboard and the bar.
            // With the bar closed, it opens it on page 0 with empty text.
            case R.id.action_search:

                if (searchlay.isShown()) {
                    if (viewPager.getCurrentItem() != 0) {
                        viewPager.setCurrentItem(0);
                    } else {
                        InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
                        searchlay.setVisibility(View.GONE);
                    }
                } else {
                    viewPager.setCurrentItem(0);
                    searchlay.setVisibility(View.VISIBLE);
                    searchtxt.setText(null);
                }
                // This runs after every branch above, so the search field is given focus and the
                // keyboard is requested each time.
                searchtxt.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchtxt, InputMethodManager.SHOW_IMPLICIT);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tries the store app through a market URI first. If no activity handles it, the same listing
     * is opened as a web page.
     */
    private void update() {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.beldevia.fnews"));
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.beldevia.fnews");
            Intent myiten = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(myiten);
        }
    }

    /**
     * Online, the interstitial is loaded and its listener decides when the confirmation dialog
     * appears. Offline, the dialog appears at once.
     */
    private void exit() {
        if (isOnline()) {
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    // The ad is shown as soon as it loads. The confirmation dialog waits until the
                    // ad is closed.
                    displayInterstitial();
                }

                // After the ad is closed, the dialog is shown and a new interstitial is prepared
                // for the next exit.
                public void onAdClosed() {
                    exits();
                    loadAd();
                }

                // If the ad fails to load, the dialog is shown without it.
                public void onAdFailedToLoad(int Ad_Error) {
                    exits();
                }
            });
        } else {
            exits();
        }
    }

    /**
     * Builds a new interstitial with the fullAd unit and a new request. Both fields are read by
     * exit().
     */
    private void loadAd() {
        interstitial = new InterstitialAd(mContext);
        interstitial.setAdUnitId(fullAd);
        adRequest = new AdRequest.Builder().build();
    }

    /**
     * Asks for confirmation before exiting. Yes ends the whole process. No has a null listener, so
     * it only closes the dialog.
     */
    private void exits() {

        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("خروج")
                .setMessage("آیا مایلید از برنامه خارج شوید؟")
                .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        {
                            getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // Killing the process ends every activity and static state, so the
                            // next launch runs onCreate from scratch.
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    }
                })
                .setNegativeButton("خیر", null)
                .show();
    }


    /**
     * Shows the ad only if it has finished loading. Otherwise the call does nothing.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Runs a single ping, which waits at most a second for its reply, and blocks the calling thread
     * until it finishes. Only exit status 2 counts as offline, and a failure to start the process
     * or an interrupt also returns false.
     */
    public static boolean isOnline() {
        Runtime runtime = Runtime.getRuntime();
        try {
            // The command can be replaced through the fnews.ping system property. exec splits the
            // string on whitespace into program and arguments.
            Process ipProcess = runtime.exec(System.getProperty("fnews.ping", "/system/bin/ping -c 1 -W 1 8.8.8.8"));
            int exitValue = ipProcess.waitFor();

            // Any exit status other than 2 counts as online, including 1.
            return (exitValue != 2);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Pauses the banner while the activity is not in the foreground, and resumes it in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // Every resume resets the level to 1, including a return from another activity started
        // from the menu.
        whereami = 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Stops the static queue created in onCreate.
        requestQueue.stop();
    }

    /**
     * INVISIBLE hides the button but keeps its layout space, so the views around it do not move.
     */
    public static void showfab2() {
        fab2.setVisibility(View.VISIBLE);
    }

    public static void hidefab2() {
        fab2.setVisibility(View.INVISIBLE);
    }

    public static void showfab() {
        fab.setVisibility(View.VISIBLE);
    }

    public static void hidefab() {
        fab.setVisibility(View.INVISIBLE);
    }
}
