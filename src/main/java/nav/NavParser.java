/*
 * Turns each satellite system's navigation list into an array of its bean. It writes the JSONArray
 * back to text and lets the shared Gson parse that text into the array type.
 */
package nav;

import com.huawei.riemann.location.bean.eph.BdsNav;
import com.huawei.riemann.location.bean.eph.GalileoNav;
import com.huawei.riemann.location.bean.eph.GlonassNav;
import com.huawei.riemann.location.bean.eph.GpsNav;

import org.json.JSONArray;

import common.JsonUtils;

// Parses the navigation lists of an ephemeris response into their beans.
public final class NavParser {
    public static GpsNav[] parseGps(JSONArray array) {
        // An empty list gives an empty array; text Gson cannot map to the bean type throws
        // JsonSyntaxException, and the other three methods behave the same way.
        return JsonUtils.getJson().fromJson(GpsNav[].class, array.toString());
    }

    public static BdsNav[] parseBds(JSONArray array) {
        return JsonUtils.getJson().fromJson(BdsNav[].class, array.toString());
    }

    public static GalileoNav[] parseGal(JSONArray array) {
        return JsonUtils.getJson().fromJson(GalileoNav[].class, array.toString());
    }

    public static GlonassNav[] parseGlo(JSONArray array) {
        return JsonUtils.getJson().fromJson(GlonassNav[].class, array.toString());
    }
}
