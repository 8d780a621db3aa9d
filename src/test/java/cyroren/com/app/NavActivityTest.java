package cyroren.com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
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

    /** Waits until the field's suggestions have been filtered in from asdf.sqlite. */
    static CursorAdapter suggestions(AutoCompleteTextView field, String typed) throws InterruptedException {
        field.setText(typed);
        CursorAdapter adapter = (CursorAdapter) field.getAdapter();
        for (int i = 0; i < 100 && adapter.getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return adapter;
    }

    @Test
    public void startShowsThreePagesAndSuggestsStations() throws Exception {
        NavActivity activity = Robolectric.buildActivity(NavActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Trains", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());

        AutoCompleteTextView source = (AutoCompleteTextView) activity.findViewById(R.id.txt_tr_stn1);
        CursorAdapter byCode = suggestions(source, "NDL");
        assertTrue(byCode.getCount() > 0);
        assertEquals("NDLS - New Delhi", byCode.convertToString((Cursor) byCode.getItem(0)).toString());
        CursorAdapter byName = suggestions(source, "Mumbai");
        assertTrue(byName.convertToString((Cursor) byName.getItem(0)).toString().matches("[A-Z]+ - Mumbai.*"));
    }
}
