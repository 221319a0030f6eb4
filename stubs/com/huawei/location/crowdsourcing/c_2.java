// Stand-in for the crowdsourcing kit's record uploader.
package com.huawei.location.crowdsourcing;

import java.util.ArrayList;
import java.util.List;

public final class c_2 {
    public final List<Object> pending = new ArrayList<>();
    public final List<Object> uploaded = new ArrayList<>();

    // Uploads the pending records.
    public void b() {
        uploaded.addAll(pending);
        pending.clear();
    }
}
