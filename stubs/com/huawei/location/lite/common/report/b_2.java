// Stand-in for the location kit's event tracker, which reports through the analytics service.
package com.huawei.location.lite.common.report;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import common.SdkHelper;

public final class b_2 {
    // analytics initialized
    public final AtomicBoolean a = new AtomicBoolean();
    public final Queue<Object> b = new ConcurrentLinkedQueue<>();
    public final Queue<Object> c = new ConcurrentLinkedQueue<>();
    // a report is scheduled
    public boolean d;

    // Hands the queued events to analytics once it is initialized.
    public void g(Queue<Object> queue) {
        if (!SdkHelper.isAnalyticsInitialized()) {
            return;
        }
        for (Object event; (event = queue.poll()) != null; ) {
            SdkHelper.onEvent(event);
        }
    }
}
