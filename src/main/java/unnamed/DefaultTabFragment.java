package unnamed;

import android.support.v4.app.Fragment;

/**
 * The empty page for a tab position that has no screen of its own.
 */
public class DefaultTabFragment extends Fragment {
}
