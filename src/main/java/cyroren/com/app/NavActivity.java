/*
 * Builds the main screen as a pager of tabs from TrainPagerAdapter, labelled from the nav_tabs
 * array. The menu's prediction and profile screens are laid over it in nav_content, which is
 * visible only while the back stack holds an entry. A "pnr" extra is put into the PNR search box
 * once the pages are laid out. onFilterResult passes a filter choice to the pager's page at
 * position 1.
 */
package cyroren.com.app;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import cyroren.com.app.Fragments.TrEnqBetStaionFragment;
import unnamed.AssetDatabaseHelper;
import unnamed.PredictFragment;
import unnamed.ProfileFragment;
import unnamed.TrainPagerAdapter;

/**
 * The start: the PNR, trains between stations and running status pages in tabs, with the
 * predictions and the profile in the menu.
 */
public class NavActivity extends AppCompatActivity {

    private View navContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new AssetDatabaseHelper(this).createDatabase();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new TrainPagerAdapter(getSupportFragmentManager()));
        // Keeping two pages on either side alive means pages 0 to 2 stay created from the first
        // page, so their views and fragments can be looked up later without being rebuilt.
        pager.setOffscreenPageLimit(2);
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setupWithViewPager(pager);
        String[] titles = getResources().getStringArray(R.array.nav_tabs);
        // The adapter must give at least as many tabs as nav_tabs has titles, since getTabAt
        // returns null past the last tab.
        for (int i = 0; i < titles.length; i++) {
            tabs.getTabAt(i).setText(titles[i]);
        }
        // A PNR notification's tap: the number goes into the PNR page's search box, as the history's
        // search again does, once that page is shown.
        final String pnr = getIntent().getStringExtra("pnr");
        // Only on a fresh start, so a recreated activity does not write the number into the box
        // again.
        if (pnr != null && savedInstanceState == null) {
            // Posting waits until the pager has laid out its pages, so the search box exists when
            // findViewById runs.
            pager.post(new Runnable() {
                @Override
                public void run() {
                    ((EditText) findViewById(R.id.edit_pnr_search)).setText(pnr);
                }
            });
        }
        navContent = findViewById(R.id.nav_content);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // With a count of 1 after a menu screen is pushed, the overlay shows; when back
                // pops it to 0, the overlay is gone.
                navContent.setVisibility(getSupportFragmentManager().getBackStackEntryCount() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nav, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.nav_predict:
                fragment = new PredictFragment();
                break;
            case R.id.nav_profile:
                fragment = new ProfileFragment();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Putting the screen on the back stack lets back remove it and fires the listener that
        // shows or hides nav_content.
        getSupportFragmentManager().beginTransaction().replace(R.id.nav_content, fragment)
                .addToBackStack(null).commit();
        return true;
    }

    /**
     * The filter sheet's result goes to the trains page; "closed" clears the filter.
     */
    public void onFilterResult(Object result) {
        // The tag follows the naming that the support library's FragmentPagerAdapter gives its
        // pages, here the page at position 1.
        TrEnqBetStaionFragment trains = (TrEnqBetStaionFragment) getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        // A "closed" result is swapped for a fresh Result of the trains fragment; any other result
        // passes through unchanged.
        trains.applyResult("closed".equals(result) ? trains.new Result() : result);
    }
}
