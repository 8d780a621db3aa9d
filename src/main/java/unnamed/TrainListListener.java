/*
 * Signals completion, delivers a found list of Train items, or reports failure.
 */
package unnamed;

import java.util.ArrayList;

import cyroren.com.app.Items.Train;

public interface TrainListListener {
    public void onComplete();

    public void onTrainsFound(ArrayList<Train> trainsList);

    public void onFailed();

}
