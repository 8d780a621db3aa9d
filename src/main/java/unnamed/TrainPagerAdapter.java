/*
 * Supplies three tabs to a fragment pager: PnrHistoryFragment at position 0,
 * TrEnqBetStaionFragment at 1 and TrainRunningFragment at 2. getItem builds a new fragment each
 * time and returns DefaultTabFragment for any other position.
 */
package unnamed;

import android.support.v4.app.Fragment;

import cyroren.com.app.Fragments.TrEnqBetStaionFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TrainPagerAdapter extends FragmentPagerAdapter {


	public TrainPagerAdapter(FragmentManager mgr) {
		super(mgr);
	}

	@Override
	public int getCount() {
		return (3);
	}


	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new PnrHistoryFragment();
		case 1:
			return new TrEnqBetStaionFragment();
		case 2:
			return new TrainRunningFragment();
		default:
			return new DefaultTabFragment();
		}
	}

}
