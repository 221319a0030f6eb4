// Stand-in for the SDM manager's configuration.
package com.huawei.location.sdm;

public final class a_2 {
    // The speed (m/s) below which SDM is used.
    public float b() {
        return 30f;
    }
}
