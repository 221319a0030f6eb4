// Stand-in for the crowdsourcing kit's collection config (daily wifi / cell counters).
package com.huawei.location.crowdsourcing;

import android.content.SharedPreferences;

public final class b_2 {
    // time of the last counter reset
    public long i;
    public SharedPreferences.Editor p;
    // wifi and cell records collected since the reset
    public int g;
    public int h;
}
