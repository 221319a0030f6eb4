// Stand-in for the crowdsourcing kit's country filter.
package com.huawei.location.crowdsourcing;

import java.util.HashSet;
import java.util.Set;

public final class a_2 {
    public static final a_2 a = new a_2();
    // country codes where collection is off
    public final Set<String> disabled = new HashSet<>();

    public boolean d(String mcc) {
        return mcc.matches("\\d{3}") && !disabled.contains(mcc);
    }
}
