package app.location.task;

import scan.WifiAndCellScanner;

/**
 * A task whose kind picks what it does with its target. Kind 15 starts a WifiAndCellScanner.
 */
public final class KindRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public KindRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 15:
                // Wifi scan (0), cell scan (1), and the timeout (-1) after 10000 ms, while the scans
                // they start are still valid in ScanCache (30000 ms).
                WifiAndCellScanner scanner = (WifiAndCellScanner) target;
                scanner.handler.sendEmptyMessage(0);
                scanner.handler.sendEmptyMessage(1);
                scanner.handler.sendEmptyMessageDelayed(-1, 10000L);
                return;
            default:
        }
    }
}
