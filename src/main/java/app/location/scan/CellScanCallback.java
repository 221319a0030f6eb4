/*
 * Receives the list of cell infos that a cell scan returns.
 */
package app.location.scan;

import java.util.List;

public interface CellScanCallback {
    void onCellScanResult(List list);
}
