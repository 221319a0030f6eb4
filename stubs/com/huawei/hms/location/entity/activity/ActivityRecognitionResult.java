// Stand-in for the HMS location kit's ActivityRecognitionResult.
package com.huawei.hms.location.entity.activity;

import java.util.List;

public class ActivityRecognitionResult {
    private final List probableActivities;

    // The detected activities, most probable first.
    public ActivityRecognitionResult(List probableActivities) {
        this.probableActivities = probableActivities;
    }

    public List getProbableActivities() {
        return probableActivities;
    }
}
