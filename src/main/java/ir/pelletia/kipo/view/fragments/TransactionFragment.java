/*
 * Hosts a two-page swipeable view with a points page and a transaction list page, and a tab strip
 * above it. Language.isPersian() sets the page order: Persian puts points at position 0 and
 * transactions at 1, and other languages reverse this. onCreateView adds the tabs and sizes the
 * adapter from the tab count. It then links the pager and the tab strip in both directions and
 * restyles the tab text. The adapter reads this fragment's tabTitles for page titles, so that
 * array must be filled before the pager is attached to the tabs.
 */
package ir.pelletia.kipo.view.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.pelletia.kipo.R;
import ir.pelletia.kipo.view.widgets.Language;

public class TransactionFragment extends Fragment {

    /**
     * Page titles indexed by pager position. They are filled in onCreateView and read by
     * PagerAdapter.getPageTitle, and the field stays null before that.
     */
    String[] tabTitles;
    View view;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_transaction, container, false);
        try {

            final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabsTransaction);
            // Both branches add two tabs, so the adapter built below gets a count of 2. The text
            // on these tabs does not last, because setupWithViewPager rebuilds the tabs from the
            // adapter's page titles.
            if(Language.isPersian()) {
                tabTitles = new String[]{getActivity().getString(R.string.points), getActivity().getString(R.string.transactions)};
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.points)));
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.transactions)));
            }
            else {
                tabTitles = new String[]{getActivity().getString(R.string.transactions), getActivity().getString(R.string.points)};
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.points)));
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.transactions)));
            }
            // Forcing left-to-right keeps position 0 at the left edge whatever the device's layout
            // direction is.
            tabLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

            final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpagerTransaction);
            final PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());

            viewPager.setAdapter(adapter);
            // Swiping between pages moves the tab selection and indicator to follow.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            // Persian opens on position 1 and other languages on 0, so both start on the
            // transaction list.
            if(Language.isPersian()) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(0);
            }

            // This runs after setAdapter and setCurrentItem. It repopulates the tabs from
            // getPageTitle and selects the tab of the page already shown.
            tabLayout.setupWithViewPager(viewPager);

            // Tapping a tab moves the pager to that tab's position.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // This must run after setupWithViewPager, because it walks the tab views that call
            // created.
            changeTabsFont(tabLayout);

        }
        catch (Exception e){e.printStackTrace();}
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();



    }
    /**
     * Reaches into TabLayout's child views, treating child 0 as the strip that holds one ViewGroup
     * per tab. Each AppCompatTextView found inside a tab gets a font asset chosen by language, and
     * all-caps is turned off. A Typeface is loaded from assets once for every text view found. A
     * failed cast here throws into onCreateView's catch.
     */
    protected void changeTabsFont(TabLayout tabs) {
        ViewGroup vg = (ViewGroup) tabs.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof AppCompatTextView) {
                    Typeface typeface;
                    if (Language.isPersian())
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "IranSansLight.ttf");
                    else
                        typeface = Typeface.createFromAsset(getActivity().getAssets(), "tahoma.ttf");
                    ((TextView) tabViewChild).setTypeface(typeface);
                    ((TextView) tabViewChild).setAllCaps(false);
                }
            }
        }
    }
    /**
     * Creates a new page fragment whenever the pager asks for one. The position-to-fragment
     * mapping follows the same language rule as tabTitles. The page count is fixed when the
     * adapter is built.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {

        int mNumOfTabs;

        PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            mNumOfTabs = NumOfTabs;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position outside tabTitles throws ArrayIndexOutOfBoundsException.
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // The language is checked on every call, so positions map the same way as the titles
            // set in onCreateView.
            if(Language.isPersian()) {
                switch (position) {
                    case 0:
                        return new PointsFragment();
                    case 1:
                        return new TransactionListFragment();

                    default:
                        // Only positions 0 and 1 produce a page; any other position gets null.
                        return null;
                }
            }
            else{
                switch (position) {
                    case 0:
                        return new TransactionListFragment();
                    case 1:
                        return new PointsFragment();

                    default:
                        return null;
                }
            }
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }

    }
}
