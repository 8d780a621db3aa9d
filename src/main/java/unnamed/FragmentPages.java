package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Fixed pages of a screen, each with its tab title.
 */
public class FragmentPages extends FragmentPagerAdapter {

    private final String[] titles;
    private final Fragment[] pages;

    public FragmentPages(FragmentManager manager, String[] titles, Fragment[] pages) {
        super(manager);
        this.titles = titles;
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
