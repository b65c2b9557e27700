/*
 * Shows a two-tab screen of favourite locations and favourite drivers, putting the drivers tab
 * first when the device locale is Arabic. onCreate stores static references, applies the user's
 * language and calls init, which wires the back buttons, attaches a FavouritePagerAdapter to the
 * ViewPager, links the TabLayout, labels the tabs, selects the starting page and bolds its tab
 * label. For Arabic users, arabicView then moves the back button to the right. onResume closes the
 * screen when a pending notification object exists, and onDestroy clears the static fields only if
 * they still point at this instance.
 */
package com.fenrofen.Application.Activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenrofen.Application.Fragment.YourFavDriverFragment;
import com.fenrofen.Application.Fragment.YourFavLocationFragment;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.R;
import com.fenrofen.Services.Content;

import java.util.Locale;

public class YourFavActivity extends CommonActivity {
    /**
     * Page positions; getItem switches on LOCATION (0) and LOCATION_AR (1), which between them
     * cover both pages.
     */
    public static final int LOCATION = 0;
    public static final int DRIVER = 1;
    public static final int LOCATION_AR = 1;
    public static final int DRIVER_AR = 0;

    public static AppCompatActivity activity;
    public static Context context;
    public static RelativeLayout relativeMain;
    TabLayout tabLayout;
    ViewPager viewPager;
    TextView txtTitle;
    ImageView imgBackLeft, imgBackRight;
    private FavouritePagerAdapter mFavouritePagerAdapter;
    /**
     * Starting page index: 0 by default, 1 when the user's language is "ar".
     */
    int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_favourite);
        // These static fields keep a reference to this instance until it is destroyed or the next
        // instance replaces them.
        activity = this;
        context = this;
        MaasRide.setContext(this);
        /**
         * Apply the user's language to this activity
         */
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")) {
            // Under an Arabic device locale, position 1 holds the locations page, so Arabic users
            // open on Locations.
            pos = 1;
            Content.setAppLang(activity, "ar");
        }

        init();

        // Must run after init, because arabicView uses the views that init looks up.
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")) {
            arabicView();
        }

    }

    public void init() {

        // Initialize views by id

        imgBackLeft = findViewById(R.id.img_back);
        imgBackRight = findViewById(R.id.right_back_img);
        txtTitle = findViewById(R.id.txt_title);

        txtTitle.setText(R.string.your_favourites);
        imgBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imgBackRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        relativeMain = findViewById(R.id.main);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        mFavouritePagerAdapter = new FavouritePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mFavouritePagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Labels follow the same locale test as FavouritePagerAdapter.getItem, so with "ar" the
        // order is 0 = Drivers, 1 = Locations, and otherwise 0 = Locations, 1 = Drivers.
        if (String.valueOf(Locale.getDefault().getLanguage()).equals("ar")) {
            setTabIcon(0, getString(R.string.drivers));
            setTabIcon(1, getString(R.string.locations));
        } else {
            setTabIcon(0, getString(R.string.locations));
            setTabIcon(1, getString(R.string.drivers));
        }
        // Set before the styling below, so that getCurrentItem already reports pos.
        viewPager.setCurrentItem(pos);
        if (viewPager.getCurrentItem() == 0) {
            // Walks TabLayout's first child (the strip of tab views), then the tab view at that
            // index, then its child at index 1, cast to TextView. The chain depends on the
            // library's internal tab layout, and a different child type there throws
            // ClassCastException.
            TextView tv = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0)).getChildAt(1);
            tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
            TextView tv1 = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1)).getChildAt(1);
            // A null typeface with NORMAL resets to the default family, while the bold call keeps
            // the current family.
            tv1.setTypeface(null, Typeface.NORMAL);

        } else if (viewPager.getCurrentItem() == 1) {
            TextView tv = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1)).getChildAt(1);
            tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
            TextView tv1 = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0)).getChildAt(1);
            tv1.setTypeface(null, Typeface.NORMAL);
        }
        // Only selection is handled, because onTabSelected restyles both tabs itself: it bolds the
        // chosen label and resets the other.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 1) {
                    TextView tv = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
                    tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
                    TextView tv1 = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0)).getChildAt(1);
                    tv1.setTypeface(null, Typeface.NORMAL);
                } else if (tab.getPosition() == 0) {
                    TextView tv = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
                    tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
                    TextView tv1 = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1)).getChildAt(1);
                    tv1.setTypeface(null, Typeface.NORMAL);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Sets only the label text and reapplies the tab_text_color state list to all tabs. getTabAt
     * returns null for an index outside the two tabs, so tabIndex must be 0 or 1.
     */
    private void setTabIcon(int tabIndex, String tabName) {
        TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
        ColorStateList colors = ContextCompat.getColorStateList(this, R.color.tab_text_color);
        tab.setText(tabName);
        tabLayout.setTabTextColors(colors);
    }

    public void arabicView() {

        // Hides the left back arrow and shows the right one, so the back control sits on the
        // reading-start side.
        imgBackLeft.setVisibility(View.GONE);
        imgBackRight.setVisibility(View.VISIBLE);
        txtTitle.setGravity(Gravity.RIGHT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MaasRide.setContext(this);

        // A pending notification object closes this screen as soon as it returns to the
        // foreground.
        if (Content.LATEST_NOTIFY_OBJECT != null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced these static fields; clearing them
        // unconditionally would null them out for that instance.
        if (activity == this) {
            activity = null;
            context = null;
            relativeMain = null;
        }
        super.onDestroy();
    }

    /**
     * Pager adapter for the favourite locations and favourite drivers tabs,
     * ordered according to the device language.
     */
    private static class FavouritePagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the fragments currently instantiated, keyed by page position. Calling getCount
         * here during field initialisation works because it returns the constant 2.
         */
        private final SparseArray<Fragment> mFragments = new SparseArray<>(getCount());

        public FavouritePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // For example, position 0 with device language "ar" gives YourFavDriverFragment, and
            // with any other language gives YourFavLocationFragment; position 1 gives the
            // opposite.
            switch (position) {
                case LOCATION:
                    if (String.valueOf(Locale.getDefault().getLanguage()).equals("ar")) {
                        return new YourFavDriverFragment();
                    } else {
                        return new YourFavLocationFragment();
                    }
                case LOCATION_AR:
                    if (String.valueOf(Locale.getDefault().getLanguage()).equals("ar")) {
                        return new YourFavLocationFragment();
                    } else {
                        return new YourFavDriverFragment();
                    }
                default:
                    // Reached for any position other than 0 or 1, which getCount never allows the
                    // pager to request.
                    throw new IllegalStateException("No fragment can be instantiated for position " + position);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment that the FragmentManager already holds instead
            // of calling getItem, so caching here records the instance actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.put(position, fragment);
            return fragment;
        }


        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            // Dropping the entry makes getFragment return null for pages the pager has torn down,
            // rather than a detached fragment.
            mFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        /**
         * Returns null for a position whose page is not currently instantiated.
         */
        public Fragment getFragment(final int position) {
            return mFragments.get(position);
        }
    }
}
