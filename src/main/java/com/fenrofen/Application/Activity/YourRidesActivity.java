/*
 * Shows the user's rides in a two-page ViewPager tied to a TabLayout. Page 0 holds past rides and
 * page 1 upcoming rides, and the two are swapped when the stored user language is "ar". Intent
 * extras set the starting page, an optional ride request id and type, and whether the screen was
 * opened from help, which changes what the back and book buttons return. Each page change writes
 * the static selection flags on Content through setFlags and asks that page's fragment to reload.
 * Each resume after the first resets and refetches the visible list. Permission and activity
 * results are passed on to every fragment in the FragmentManager.
 */
package com.fenrofen.Application.Activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenrofen.Application.Fragment.FragmentRidesOngoing;
import com.fenrofen.Application.Fragment.FragmentRidesPast;
import com.fenrofen.Application.Fragment.FragmentRidesUpcoming;
import com.fenrofen.Application.Fragment.MapFragment;
import com.fenrofen.Application.Interface.ReloadFragment;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.R;
import com.fenrofen.Services.Content;

import java.util.ArrayList;
import java.util.List;

public class YourRidesActivity extends CommonActivity {

    public static final int PAST = 0;
    public static final int UPCOMING = 1;
    public static final int ONGOING = 2;
    /**
     * Static, so the value outlives this activity instance; init overwrites it only when a launch
     * passes both a non-empty ride_request_id and a non-empty type.
     */
    public static String ride_request_id = "";
    public static String type = "";

    public static ReloadFragment refreshFragment;
    /**
     * Built in init and then replaced in instantiateItem with the instances the pager actually
     * attaches, so the casts in onResume act on the fragments on screen.
     */
    Fragment fragmentUpComing, fragmentOnGoing, fragmentPast;
    Typeface faceRegular, faceBold;
    Button btnBookRideLeft, btnBookRideRight;
    ImageView imgBackLeft, imgBackRight;
    TextView txtTitle;

    public TabLayout tabLayout;
    ViewPager viewPager;
    int position = 0;
    /**
     * Stays false until the end of the first onResume, which only sets it; the reload branch in
     * onResume needs it to be true.
     */
    boolean isLoad = false;
    public String offset = "0";
    public String limit = "10";

    private FavouritePagerAdapter mFavouritePagerAdapter;
    /**
     * Read from the intent in onCreate; when true, the back and book buttons finish with a result
     * instead of going through onBackPressed.
     */
    public boolean isFromHelp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_rides);
        MaasRide.setContext(this);

        isFromHelp = getIntent().getBooleanExtra("isFromHelp", false);

        // init must run before arabicView, because arabicView uses the views that init looks up
        // and would otherwise find null fields.
        init();

        // The language is read here with getUserLangName, while the tab and page order elsewhere
        // come from Content.getString with USER_LANG.
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")) {
            Content.setAppLang(this, "ar");
            arabicView();
        }
    }

    public void init() {
        faceBold = Typeface.createFromAsset(getAssets(), "font/sf_ui_text_semibold.ttf");
        faceRegular = Typeface.createFromAsset(getAssets(), "font/sf_ui_text_regular.ttf");
        // Both extras must be present: getStringExtra returns null for a missing key, and
        // equalsIgnoreCase called on null would throw.
        if (!getIntent().getStringExtra("ride_request_id").equalsIgnoreCase("") && !getIntent().getStringExtra("type").equalsIgnoreCase("")) {
            ride_request_id = getIntent().getStringExtra("ride_request_id");
            type = getIntent().getStringExtra("type");
        }

        fragmentPast = new FragmentRidesPast();
        fragmentOnGoing = new FragmentRidesOngoing();
        fragmentUpComing = new FragmentRidesUpcoming();

        // The page index to open, default 0; under the mirrored order, index 0 means upcoming for
        // Arabic and past otherwise.
        position = getIntent().getIntExtra("position", 0);
        imgBackLeft = findViewById(R.id.img_back);
        imgBackRight = findViewById(R.id.right_back_img);
        txtTitle = findViewById(R.id.txt_title);

        imgBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened from help, the back arrow returns RESULT_CANCELED while the book buttons
                // return RESULT_FIRST_USER, so the caller can tell them apart; otherwise both go
                // through onBackPressed, which also runs refreshFragment.
                if(isFromHelp){
                    setResult(RESULT_CANCELED);
                    finish();
                }else{
                    onBackPressed();
                }
            }
        });
        imgBackRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFromHelp){
                    setResult(RESULT_CANCELED);
                    finish();
                }else{
                    onBackPressed();
                }
            }
        });
        // There is one book button per side; arabicView shows the left one and hides the right
        // one, and the default layout is used otherwise.
        btnBookRideLeft = findViewById(R.id.btn_book_ride_left);
        btnBookRideRight = findViewById(R.id.btn_book_ride_right);


        btnBookRideLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFromHelp){
                    setResult(RESULT_FIRST_USER);
                    finish();
                }else{
                    onBackPressed();
                }
            }
        });
        btnBookRideRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFromHelp){
                    setResult(RESULT_FIRST_USER);
                    finish();
                }else{
                    onBackPressed();
                }
            }
        });

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.view_pager);

        mFavouritePagerAdapter = new FavouritePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mFavouritePagerAdapter);

        // setupWithViewPager builds one tab per adapter page, so there are tabs 0 and 1, and
        // setTabIcon then gives each its label text.
        tabLayout.setupWithViewPager(viewPager);

        // Tab order is mirrored for Arabic
        if (Content.getString(getApplicationContext(), Content.USER_LANG).equals("ar")) {
            setTabIcon(0, getString(R.string.upcoming));
            setTabIcon(1, getString(R.string.past));

        } else {
            setTabIcon(0, getString(R.string.past));
            setTabIcon(1, getString(R.string.upcoming));
        }

        // Flags are set by hand here because the page listener is added later, and setCurrentItem
        // does not report a page that is already current.
        setFlags(position);
        viewPager.setCurrentItem(position);

        if (viewPager.getCurrentItem() == 0) {
            // Reaches into TabLayout's view tree: child 0 holds the tab views, and child 1 of each
            // tab view is its label. When starting on page 0, label 0 is set to the bold font and
            // label 1 to the regular font.
            TextView txtCount = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0)).getChildAt(1);
            TextView txtTab = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1)).getChildAt(1);
            txtCount.setTypeface(faceBold);
            txtTab.setTypeface(faceRegular);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setFlags(position);
                // FragmentPagerAdapter.instantiateItem returns the fragment already in the
                // FragmentManager for that position, so this gets the live page instead of making
                // a new one; every page fragment must implement ReloadFragment for the cast to
                // hold.
                ReloadFragment reloadFragment = (ReloadFragment) mFavouritePagerAdapter.instantiateItem(viewPager, position);
                if (reloadFragment != null) {
                    reloadFragment.ReloadFragment();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selected tab's label is bold, the others regular
                if (tab.getPosition() == 1) {
                    // Tab 1 selected: label 1 gets the bold font and label 0 (position minus one)
                    // gets the regular font.
                    TextView txtCount = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
                    TextView txtTab = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition() - 1)).getChildAt(1);

                    txtCount.setTypeface(faceBold);
                    txtTab.setTypeface(faceRegular);

                } else if (tab.getPosition() == 0) {
                    // Tab 0 selected: label 0 gets the bold font and label 1 gets the regular
                    // font.
                    TextView txtCount = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
                    TextView txtTab = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1)).getChildAt(1);
                    txtCount.setTypeface(faceBold);
                    txtTab.setTypeface(faceRegular);

                } else if (tab.getPosition() == 2) {
                    // Here bold is added as a style on the label's current typeface, and the other
                    // two labels go back to the default typeface with normal style, instead of
                    // using the loaded font files.
                    TextView txtCount = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
                    TextView txtTab = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1)).getChildAt(1);
                    TextView txtTabOne = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0)).getChildAt(1);
                    txtCount.setTypeface(txtCount.getTypeface(), Typeface.BOLD);
                    txtTab.setTypeface(null, Typeface.NORMAL);
                    txtTabOne.setTypeface(null, Typeface.NORMAL);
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
     * Maps a page index to which one of Content.isUpComing, isPast and isOnGoing is true, using
     * the same mirrored order as getItem. For example, non-Arabic position 1 gives isUpComing true
     * and the other two false. An index outside 0 to 2 leaves all three flags unchanged.
     */
    public void setFlags(int position) {
        if (position == 0) {
            if (Content.getString(getApplicationContext(), Content.USER_LANG).equals("ar")) {
                Content.isUpComing = true;
                Content.isPast = false;
                Content.isOnGoing = false;
            } else {
                Content.isUpComing = false;
                Content.isPast = true;
                Content.isOnGoing = false;
            }
        } else if (position == 1) {
            if (Content.getString(getApplicationContext(), Content.USER_LANG).equals("ar")) {
                Content.isUpComing = false;
                Content.isPast = true;
                Content.isOnGoing = false;
            } else {
                Content.isUpComing = true;
                Content.isPast = false;
                Content.isOnGoing = false;
            }
        } else if (position == 2) {
            if (Content.getString(getApplicationContext(), Content.USER_LANG).equals("ar")) {
                Content.isUpComing = false;
                Content.isPast = false;
                Content.isOnGoing = true;
            } else {
                Content.isUpComing = false;
                Content.isPast = true;
                Content.isOnGoing = false;
            }
        }
    }

    /**
     * Sets only the tab's label text, and applies the tab text color state list to the whole
     * layout on each call; i must be an existing tab index, because getTabAt returns null
     * otherwise.
     */
    private void setTabIcon(int i, String text) {
        TabLayout.Tab tab = tabLayout.getTabAt(i);

        ColorStateList tabState = ContextCompat.getColorStateList(this, R.color.tab_text_color);
        tab.setText(text);

        tabLayout.setTabTextColors(tabState);
    }

    /**
     * Installs a new adapter on the same FragmentManager and moves to pos. The new adapter starts
     * with an empty position cache, which instantiateItem fills again as pages attach.
     */
    public void setAdapter(int pos) {
        FavouritePagerAdapter mAdapter = new FavouritePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(pos);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Mirrors the header for right-to-left: the back arrow moves to the right, the title aligns
     * right, and the left book button is shown.
     */
    public void arabicView() {
        imgBackLeft.setVisibility(View.GONE);
        imgBackRight.setVisibility(View.VISIBLE);
        txtTitle.setGravity(Gravity.RIGHT);
        btnBookRideLeft.setVisibility(View.VISIBLE);
        btnBookRideRight.setVisibility(View.GONE);
    }

    /**
     * Besides the fragments that FragmentPagerAdapter keeps in the FragmentManager, this adapter
     * records each attached fragment by position and points the activity's fragment fields at it.
     */
    public class FavouritePagerAdapter extends FragmentPagerAdapter {

        private final SparseArray<Fragment> mFragments;

        public FavouritePagerAdapter(FragmentManager fm) {
            super(fm);
            // getCount is used as the starting capacity of the position cache.
            mFragments = new SparseArray<>(getCount());
        }

        @Override
        public int getCount() {
            // Two pages, so the pager and the tabs built from it only have indices 0 and 1.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment for the position is already in
            // the FragmentManager. It hands back the activity's prebuilt instance rather than a
            // new one; for example, under "ar", position 0 returns fragmentUpComing.
            switch (position) {
                case 0:
                    if (Content.getString(getApplicationContext(), Content.USER_LANG).equals("ar")) {
                        return fragmentUpComing;
                    } else {
                        return fragmentPast;
                    }
                case 1:
                    if (Content.getString(getApplicationContext(), Content.USER_LANG).equals("ar")) {
                        return fragmentPast;
                    } else {
                        return fragmentUpComing;
                    }
                case 2:
                    if (Content.getString(getApplicationContext(), Content.USER_LANG).equals("ar")) {
                        return fragmentPast;
                    } else {
                        return fragmentOnGoing;
                    }
                default:
                    // Any position not covered above is rejected at once instead of returning null
                    // to the pager.
                    throw new IllegalStateException("No fragment can be instantiated for position " + position);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the FragmentManager restores pages, super returns the restored fragment
            // without calling getItem. Updating the matching field keeps the activity's references
            // on that fragment rather than on the unattached ones made in init.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.put(position, fragment);
            if (fragment instanceof FragmentRidesPast) {
                fragmentPast = fragment;
            } else if (fragment instanceof FragmentRidesUpcoming) {
                fragmentUpComing = fragment;
            } else if (fragment instanceof FragmentRidesOngoing) {
                fragmentOnGoing = fragment;
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Dropping the entry makes getFragment return null for a page that is no longer
            // instantiated.
            mFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        /**
         * Returns null for any position the pager has not instantiated, or has since destroyed.
         */
        public Fragment getFragment(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged treat every page as changed, so the pager
            // instantiates each visible page again.
            return POSITION_NONE;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every fragment gets the callback, including those of pages not on screen, so each must
        // check the requestCode itself.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Same fan-out as for permission results: each fragment in the manager sees every result
        // and filters by requestCode.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on every resume, so MaasRide refers to this activity after returning from
        // another screen.
        MaasRide.setContext(this);
        // Reload the visible list when returning to the screen, but not on the first resume
        if (viewPager != null && isLoad) {
            if (Content.getString(getApplicationContext(), Content.USER_LANG).equals("ar")) {
                // Arabic order: page 0 is upcoming and page 1 is past. The visible fragment's
                // offset goes back to "0", its list is replaced with an empty one, its adapter is
                // cleared, and its list is fetched again.
                setFlags(viewPager.getCurrentItem());
                if (viewPager.getCurrentItem() == 0) {
                    ((FragmentRidesUpcoming) fragmentUpComing).offset = "0";
                    ((FragmentRidesUpcoming) fragmentUpComing).arrayUpComingRideList = new ArrayList<>();
                    ((FragmentRidesUpcoming) fragmentUpComing).getUpcomingRideList();
                    ((FragmentRidesUpcoming) fragmentUpComing).adapter = null;

                } else if (viewPager.getCurrentItem() == 1) {
                    ((FragmentRidesPast) fragmentPast).offset = "0";
                    ((FragmentRidesPast) fragmentPast).getPastRideList();
                    ((FragmentRidesPast) fragmentPast).arrayPastRideList = new ArrayList<>();
                    ((FragmentRidesPast) fragmentPast).adapter = null;
                } else if (viewPager.getCurrentItem() == 2) {
                    ((FragmentRidesOngoing) fragmentOnGoing).offset = "0";
                    ((FragmentRidesOngoing) fragmentOnGoing).arrayOnGoingRideList = new ArrayList<>();
                    ((FragmentRidesOngoing) fragmentOnGoing).getOngoingRideList();
                    ((FragmentRidesOngoing) fragmentOnGoing).adapter = null;
                }
            } else if (!Content.getString(getApplicationContext(), Content.USER_LANG).equals("ar")) {

                // Non-Arabic order: page 0 is past and page 1 is upcoming. The casts rely on the
                // fragment fields holding those types, which init and instantiateItem keep true.
                setFlags(viewPager.getCurrentItem());
                if (viewPager.getCurrentItem() != 2) {
                    if (viewPager.getCurrentItem() == 1) {
                        ((FragmentRidesUpcoming) fragmentUpComing).offset = "0";
                        ((FragmentRidesUpcoming) fragmentUpComing).arrayUpComingRideList = new ArrayList<>();
                        ((FragmentRidesUpcoming) fragmentUpComing).getUpcomingRideList();
                        ((FragmentRidesUpcoming) fragmentUpComing).adapter = null;
                    } else if (viewPager.getCurrentItem() == 0) {
                        ((FragmentRidesPast) fragmentPast).offset = "0";
                        ((FragmentRidesPast) fragmentPast).getPastRideList();
                        ((FragmentRidesPast) fragmentPast).arrayPastRideList = new ArrayList<>();
                        ((FragmentRidesPast) fragmentPast).adapter = null;
                    }
                }

            }
        } else {
            // First resume only: the lists were just loaded by the fragments, so this only marks
            // that later resumes should reload.
            isLoad = true;
        }

        // Any pending notification object closes this screen on every resume, including the first.
        if (Content.LATEST_NOTIFY_OBJECT != null) {
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity. refreshFragment then switches HomeActivity
        // back to a new MapFragment when its fragmentId is 1, resetting fragmentId to 0 first.
        super.onBackPressed();
        refreshFragment();
    }

    public void refreshFragment() {
        if (HomeActivity.fragmentId == 1) {
            HomeActivity.fragmentId = 0;
            HomeActivity.changeFragment(new MapFragment(), false);
        }
        finish();
    }



}
