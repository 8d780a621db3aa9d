/*
 * Starts NavActivity under Robolectric without ServerTest. It checks the three-page ViewPager and
 * its tabs, and that the source-station field suggests stations both by code and by name.
 */
package cyroren.com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavActivityTest {

    @Test
    public void startShowsThreePagesAndSuggestsStations() throws Exception {
        NavActivity activity = Robolectric.buildActivity(NavActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        // Selecting tab 1, the second tab, moves the pager to page 1, so the tabs and the pager
        // are linked.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Trains", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());

        AutoCompleteTextView source = (AutoCompleteTextView) activity.findViewById(R.id.txt_tr_stn1);
        // "NDL" matches by code, and the first suggestion is "NDLS - New Delhi".
        CursorAdapter byCode = ServerTest.suggestions(source, "NDL");
        assertTrue(byCode.getCount() > 0);
        assertEquals("NDLS - New Delhi", ServerTest.suggestion(byCode, 0));
        // A name search puts first some upper-case code followed by a Mumbai station name.
        CursorAdapter byName = ServerTest.suggestions(source, "Mumbai");
        assertTrue(ServerTest.suggestion(byName, 0).matches("[A-Z]+ - Mumbai.*"));
    }
}
