package app.location.activity;

import com.huawei.location.sdm.a_2;

import ephemeris.EphModule;
import history.HistoryRecord;
import tile.TileStoreManager;

/**
 * State of the SDM support check: the last activity type, the time and verdict of the last
 * check, and five-entry histories that smooth each input to a majority vote.
 */
public final class SdmSupportManager {
    public int activityType;
    public long lastCheckTime;
    public boolean supported;
    public HistoryRecord[] screenHistory = new HistoryRecord[5];
    public HistoryRecord[] foregroundHistory = new HistoryRecord[5];
    public HistoryRecord[] arHistory = new HistoryRecord[5];
    public HistoryRecord[] tileHistory = new HistoryRecord[5];
    public a_2 sdmConfig;
    public TileStoreManager tileStoreManager;
    public EphModule ephModule;

    public SdmSupportManager() {
        reset();
    }

    // Drops the oldest record, appends value and returns whether most records are true.
    public boolean smooth(HistoryRecord[] history, boolean value) {
        System.arraycopy(history, 1, history, 0, history.length - 1);
        history[history.length - 1] = new HistoryRecord(value);
        int trueCount = 0;
        for (HistoryRecord record : history) {
            if (record.value) {
                trueCount++;
            }
        }
        return trueCount * 2 > history.length;
    }

    public void reset() {
        for (HistoryRecord[] history : new HistoryRecord[][] {screenHistory, foregroundHistory, arHistory, tileHistory}) {
            for (int index = 0; index < history.length; index++) {
                history[index] = new HistoryRecord(true);
            }
        }
        supported = false;
        lastCheckTime = 0L;
    }

    // Lets the next measurement event run the check again.
    public void onTimer() {
        lastCheckTime = 0L;
    }
}
