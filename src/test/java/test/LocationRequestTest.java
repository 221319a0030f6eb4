/*
 * Robolectric tests of three location request paths: a MultiHandler wrapping a
 * RequestUpdatesExTaskCall fills in the call's response, one wrapping an SdmSupportManager records
 * an activity type taken from recognition results, and an SdmMessageHandler of type 4 passes
 * results and availability to the caller's LocationCallback and writes a log report. Each test
 * builds its own objects and checks them right after driving them.
 */
package test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;
import app.dispatch.MultiHandler;
import app.location.activity.SdmSupportManager;
import app.location.handler.SdmMessageHandler;
import callback.*;
import com.huawei.hms.location.*;
import com.huawei.hms.location.entity.activity.*;
import com.huawei.location.RequestUpdatesExTaskCall;
import com.huawei.location.router.*;
import com.huawei.location.router.entity.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LocationRequestTest {
    @Test
    public void updatesCompleteTheTaskCall() {
        RequestUpdatesExTaskCall call = new RequestUpdatesExTaskCall();
        MultiHandler handler = new MultiHandler(call, 1);
        // Before any router response arrives, notifyLocationUpdates fills the response with a
        // default: body "{}", status code 0 and reason "success", all checked by the one
        // concatenated string.
        handler.notifyLocationUpdates();
        StatusInfo status = call.response.statusInfo;
        assertEquals("{} 0 success", call.response.body + " " + status.statusCode + " " + status.errorReason);
        RouterResponse response = new RouterResponse("{}", new StatusInfo(0, 0, "ok"));
        // A later router response replaces the default object itself rather than its fields, hence
        // assertSame.
        handler.onRouterResponse(response);
        assertSame(response, call.response);
    }

    @Test
    public void activityRecognitionSkipsALeadingType2() {
        SdmSupportManager support = new SdmSupportManager();
        MultiHandler handler = new MultiHandler(support, 1);
        // Traced row by row: {3,2} gives 3 since the first type is not 2; {2,7} skips the leading
        // 2 and gives 7; a lone {2} still gives 2; for null and the empty list the expected 2
        // equals what the round before left, so the test does not tell a kept value from a reset
        // one.
        int[][] results = {{3, 2}, {2, 7}, {2}, null, {}};
        int[] expected = {3, 7, 2, 2, 2};
        for (int i = 0; i < 5; i++) {
            List<DetectedActivity> list = new ArrayList<>();
            // A null row loops over nothing, while the handler below still receives null rather
            // than an empty result; every entry gets the same second argument 50, so only the
            // types differ.
            for (int type : results[i] == null ? new int[0] : results[i]) list.add(new DetectedActivity(type, 50));
            handler.onActivityRecognition(results[i] == null ? null : new ActivityRecognitionResult(list));
            assertEquals(expected[i], support.activityType);
        }
    }

    @Test
    public void type4HandsResultsToTheCallersCallback() {
        List<Object> got = new ArrayList<>();
        LocationCallbackWrapper wrapper = new LocationCallbackWrapper();
        LocationRequestInfo request = wrapper.request = new LocationRequestInfo();
        wrapper.transactionId = "tid-1";
        request.callback = new LocationCallback() {
            public void onLocationResult(LocationResult r) { got.add(r); }
            public void onLocationAvailability(LocationAvailability a) { got.add(a); }
        };
        request.locationRequest = new LocationRequest();
        request.locationRequest.cpTid = "cp-9";
        // Messages to this handler run only when the paused main looper is idled below.
        SdmMessageHandler handler = new SdmMessageHandler(wrapper, Looper.getMainLooper(), 4);
        LocationResult result = new LocationResult(List.of(new Location("gps")));
        LocationAvailability availability = new LocationAvailability(1);
        // What 1 carries a LocationResult and what 2 a LocationAvailability, and each reaches the
        // matching callback method.
        handler.obtainMessage(1, result).sendToTarget();
        handler.obtainMessage(2, availability).sendToTarget();
        // Objects of the wrong type are ignored.
        handler.obtainMessage(1, availability).sendToTarget();
        handler.obtainMessage(2, result).sendToTarget();
        handler.sendEmptyMessage(3);
        // All five queued messages run here in posting order, so got must hold the result before
        // the availability.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(result, availability), got);
        // The first log line under LocationRequestHelper must name the wrapper's transaction id,
        // the request's cpTid and 10811.
        String report = ShadowLog.getLogsForTag("LocationRequestHelper").get(0).msg;
        assertTrue(report, report.contains("tid-1") && report.contains("10811") && report.contains("cp-9"));
    }
}
