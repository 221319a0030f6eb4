package ephemeris;

import com.huawei.location.ephemeris.net.EphemerisResponse;
import com.huawei.riemann.location.bean.eph.Ephemeris;

import org.json.JSONArray;
import org.json.JSONObject;

import common.JsonUtils;
import crypto.Encryptor;
import nav.NavParser;
import storage.EphemerisCache;
import util.PreferenceStore;

/**
 * The ephemeris state shared by the SDM: the expiry (GPS seconds) of the cached ephemeris, whether
 * a refresh runs, and when the last one failed.
 */
public final class EphModule {
    public static volatile long expireTime;
    public static volatile boolean refreshing;
    public static volatile long lastFailTime;

    public static long getExpireTime() {
        if (expireTime == 0L) {
            expireTime = new PreferenceStore("ephemeris_expire_time").getLong("ephemeris_expire_time");
        }
        return expireTime;
    }

    // The named array of a system's JSON, empty when missing or bad.
    static JSONArray list(String json, String key) {
        try {
            return new JSONObject(json).getJSONArray(key);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public static JSONArray getGpsEphList(EphemerisResponse response) {
        return list(response.getGpsNav(), "ephList");
    }

    public static JSONArray getBdsEphList(EphemerisResponse response) {
        return list(response.getBdsNav(), "ephList");
    }

    public static JSONArray getGalEphList(EphemerisResponse response) {
        return list(response.getGalNav(), "ephList");
    }

    public static JSONArray getGloEphList(EphemerisResponse response) {
        return list(response.getGloNav(), "gloNavItemList");
    }

    // Decrypts the cached response line by line (one encrypted chunk per line) and parses it.
    public Ephemeris buildEphemeris() {
        String data = EphemerisCache.read();
        StringBuilder json = new StringBuilder();
        if (data != null) {
            Encryptor encryptor = new Encryptor(3, 3);
            for (String line : data.split("\n")) {
                json.append(encryptor.decrypt(line, "LOCATION_LITE_SDK"));
            }
        }
        EphemerisResponse response = JsonUtils.getJson().fromJson(EphemerisResponse.class, json.toString());
        if (response == null) {
            response = new EphemerisResponse();
        }
        return new Ephemeris(NavParser.parseGps(getGpsEphList(response)), NavParser.parseBds(getBdsEphList(response)),
                NavParser.parseGal(getGalEphList(response)), NavParser.parseGlo(getGloEphList(response)));
    }
}
