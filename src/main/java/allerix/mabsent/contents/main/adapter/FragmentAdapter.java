/*
 * Holds two parallel lists that addFragment always appends to together, so index i in titles is
 * the tab title of fragment i; getItem, getCount and getPageTitle read them by position.
 */
package allerix.mabsent.contents.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a ViewPager: the fragments in the order they are added, each with its tab title.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    /**
     * Fragments are kept alive by this list for the adapter's lifetime.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private final ArrayList<String> titles = new ArrayList<String>();

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
