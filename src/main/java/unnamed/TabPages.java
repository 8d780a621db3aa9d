package unnamed;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import cyroren.com.app.R;

/**
 * Tabs that show one page at a time (activity_tabs), so that a page's requests are not cancelled
 * by the next page's: ApiClient cancels the requests pending for the same context.
 */
public class TabPages implements TabLayout.OnTabSelectedListener {

    private final AppCompatActivity activity;
    private final Fragment[] pages;

    private TabPages(AppCompatActivity activity, Fragment[] pages) {
        this.activity = activity;
        this.pages = pages;
    }

    /**
     * The titles and pages arrays are matched by index, so they must have the same length.
     */
    public static void show(AppCompatActivity activity, String[] titles, Fragment[] pages) {
        activity.setContentView(R.layout.activity_tabs);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        // The listener is added before any tab. The first addTab selects tab 0, and that selection
        // calls onTabSelected, which shows pages[0].
        tabs.addOnTabSelectedListener(new TabPages(activity, pages));
        for (String title : titles) {
            tabs.addTab(tabs.newTab().setText(title));
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab position indexes pages directly. Reselecting a tab reuses the same Fragment
        // instance.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.tab_content, pages[tab.getPosition()]).commit();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
