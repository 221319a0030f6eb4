/*
 * Checks the roles a MultiHandler takes from its constructor argument: request headers, a
 * versioned config merge, cached settings, clearing preferences, an AES round trip, a certificate
 * header, heatmap options and several small kinds. setUp installs the Robolectric application as
 * AppContext.context before each test.
 */
package test;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Base64;
import app.common.AppContext;
import app.dispatch.MultiHandler;
import app.flutter.engine.EngineHandle;
import app.flutter.messages.MessageChannel;
import app.flutter.messaging.*;
import app.maps.heatmap.HeatmapBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.reflect.TypeToken;
import java.io.*;
import java.nio.file.*;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.*;
import java.util.concurrent.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ConfigAndCryptoTest {
    @Before
    public void setUp() {
        AppContext.context = RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs(String name) {
        return AppContext.context.getSharedPreferences(name, 0);
    }

    @Test
    public void headers() {
        MultiHandler h = new MultiHandler("m1");
        // Content-Type defaults to application/json, and an empty header name gives null.
        assertEquals("m1 application/json null", h.getConfigValue("X-Request-ID") + " "
                + h.getConfigValue("Content-Type") + " " + h.getConfigValue(""));
        h.setCpInfo("cp");
        // An empty value does not replace the earlier "cp", as the next assert shows.
        h.setCpInfo("");
        h.setPackageName("pkg");
        assertEquals("cp", h.getConfigValue("X-CP-Info"));
        assertTrue(h.toString().matches("HeadBuilder\\{headers=\\{.*X-Package-Name=pkg.*}}"));
        // An empty request id and the int 99 both give kind 7 with a generated request id, and
        // UUID.fromString throws, failing the test, if that id is not a UUID.
        for (MultiHandler f : new MultiHandler[] {new MultiHandler(""), new MultiHandler(99)}) {
            assertEquals(7, f.kind);
            UUID.fromString(f.getConfigValue("X-Request-ID"));
        }
    }

    static MultiHandler config(String version) {
        // Keys are unquoted and strings single-quoted, so parsing must be lenient, and only the
        // second appInfos entry matches the package "p" passed below.
        String json = "{configuration_version:'" + version + "',client:{app_id:'old',k:'keep'},appInfos:["
                + "{package_name:'q',app_id:'no'},{package_name:'p',app_id:'new',client:{cp:'c1'}}]}";
        return new MultiHandler(new ByteArrayInputStream(json.getBytes()), "p");
    }

    @Test
    public void configMergeByVersion() {
        MultiHandler v3 = config("3.0");
        // With version 3.0 the matched entry's app_id shows at /app_id and its client values join
        // the base client, but base client keys such as app_id keep their own values.
        assertEquals("new", v3.getString("/app_id", "d"));
        assertEquals("c1", v3.getString("x/client/cp", "d"));
        assertEquals("keep", v3.getString("/client/k", "d"));
        assertEquals("old", v3.getString("/client/app_id", "d"));
        // Version "2" lets the entry's app_id replace the base client's app_id.
        assertEquals("new", config("2").getString("/client/app_id", "d"));
        // Versions 1.0, 2.5 and abc merge nothing: the client app_id stays old and /app_id falls
        // back to the default.
        for (String v : new String[] {"1.0", "2.5", "abc"}) {
            assertEquals("old d", config(v).getString("/client/app_id", "d") + " " + config(v).getString("/app_id", "d"));
        }
        // A missing key, a path ending in a slash and a path without a leading slash all give the
        // default.
        for (String path : new String[] {"/client/no", "/client/", "app_id"}) assertEquals("d", v3.getString(path, "d"));
        assertTrue(v3.toString().matches("InputStreamReader\\{config=-?\\d+}"));
    }

    @Test
    public void cachedSettings() throws Exception {
        File dir = Files.createTempDirectory("cs").toFile();
        MultiHandler h = new MultiHandler(new app.crash.FileStore(dir));
        assertNull(h.readCachedSettings());
        Path f = dir.toPath().resolve("com.crashlytics.settings.json");
        Files.writeString(f, "{a:1}");
        assertEquals(1, h.readCachedSettings().getInt("a"));
        // Unparseable content also gives null rather than an exception.
        Files.writeString(f, "broken");
        assertNull(h.readCachedSettings());
    }

    @Test
    public void restoredPreferencesClearedOnce() {
        SharedPreferences p = prefs("com.google.android.gms.appid");
        p.edit().putString("a", "1").commit();
        // The first construction with a context empties this file, but the second one below leaves
        // the re-added entry, so only clearPreferences empties it again.
        new MultiHandler(AppContext.context);
        assertTrue(p.getAll().isEmpty());
        p.edit().putString("a", "1").commit();
        MultiHandler h = new MultiHandler(AppContext.context);
        assertEquals(1, p.getAll().size());
        h.clearPreferences();
        assertTrue(p.getAll().isEmpty());
    }

    @Test
    public void cipherRoundTrip() {
        String c = new MultiHandler(9).encryptAes("secret", "");
        MultiHandler o = new MultiHandler(9);
        // A fresh instance decrypts the first one's ciphertext, so the key is not tied to one
        // instance.
        assertEquals("secret", o.decryptAes(c, ""));
        assertEquals("", o.encryptAes("", "") + o.encryptAes(null, "") + o.decryptAes(null, ""));
        // Dropping or changing the first two characters of the ciphertext makes decryption return
        // "" instead of throwing.
        assertEquals("", o.decryptAes(c.substring(2), ""));
        assertEquals("", o.decryptAes("zz" + c.substring(2), ""));
    }

    static Certificate cert(byte[] enc) {
        // A stub certificate whose encoding is exactly the given bytes, with verify and the key
        // left inert.
        return new Certificate("X.509") {
            public byte[] getEncoded() { return enc; }
            public void verify(PublicKey k) {}
            public void verify(PublicKey k, String s) {}
            public String toString() { return ""; }
            public PublicKey getPublicKey() { return null; }
        };
    }

    @Test
    public void certificateHeader() throws Exception {
        Certificate[] certs = new Certificate[4];
        // Certificate i encodes as {i, 0xFF}, so the first one's base64 is "AP8=".
        for (int i = 0; i < 4; i++) certs[i] = cert(new byte[] {(byte) i, -1});
        JSONObject h = new JSONObject(new String(Base64.decode(new MultiHandler(certs).toString(), Base64.URL_SAFE)));
        assertEquals("PS256|AndroidKS", h.get("alg") + "|" + h.get("cty"));
        // Only the first three of the four certificates appear in x5c.
        assertEquals("[\"AP8=\",\"Af8=\",\"Av8=\"]", h.getJSONArray("x5c").toString());
        assertEquals("{\"len\":32}", new String(Base64.decode(h.getString("kid"), Base64.URL_SAFE)));
        // A certificate with no encoding makes the header empty.
        assertEquals("", new MultiHandler(new Certificate[] {cert(null)}).toString());
    }

    @Test
    public void heatmapOptions() {
        MultiHandler h = new MultiHandler(22);
        HeatmapBuilder b = (HeatmapBuilder) h.payload;
        // Kind 22 starts at radius 20, opacity 0.7 and density 0, with a two-colour gradient whose
        // start points are 0.2 and 1.0.
        assertEquals("20 0.7 0.0", b.radius + " " + b.opacity + " " + b.density);
        assertArrayEquals(new int[] {Color.rgb(102, 225, 0), Color.RED}, b.colorGradient.colors);
        assertEquals("[0.2, 1.0]", Arrays.toString(b.colorGradient.startPoints));
        h.setRadius(50);
        h.setOpacity(0);
        h.setDensity(2.5);
        h.setPoints(new ArrayList<>(List.of("p")));
        h.setCallback(null);
        assertEquals("50 0.0 2.5 [p]", b.radius + " " + b.opacity + " " + b.density + " " + b.points);
        assertNull(b.colorGradient);
        // Radius 9 and 51 are rejected while 20 and 50 pass, and opacity outside 0 to 1 or an
        // empty point list also throws.
        for (Runnable r : new Runnable[] {() -> h.setRadius(9), () -> h.setRadius(51), () -> h.setOpacity(-0.1),
                () -> h.setOpacity(1.1), () -> h.setPoints(new ArrayList())}) {
            assertThrows(IllegalArgumentException.class, r::run);
        }
    }

    @Test
    public void taggedKeyAndGeoPositionType() {
        assertEquals("a|T|b|*", MultiHandler.buildTaggedKey("a", "b"));
        assertEquals(0, MultiHandler.getGeoPositionType());
        for (String v : new String[] {"1", "", "x"}) {
            prefs("location_config").edit().putString("geo_position_type", v).commit();
            // Only the stored string "1" gives 1, while an empty or other value, like no value at
            // all, gives 0.
            assertEquals(v.equals("1") ? 1 : 0, MultiHandler.getGeoPositionType());
        }
    }

    @Test
    public void constructEnumSet() {
        // Kind 2 builds an empty EnumSet when the type names a concrete enum, while a raw or
        // wildcard EnumSet type throws JsonIOException.
        Object set = new MultiHandler(new TypeToken<EnumSet<Thread.State>>() {}.getType(), 2).construct();
        assertEquals(EnumSet.noneOf(Thread.State.class), set);
        assertThrows(JsonIOException.class, () -> new MultiHandler(EnumSet.class, 2).construct());
        assertThrows(JsonIOException.class, () -> new MultiHandler(new TypeToken<EnumSet<?>>() {}.getType(), 2).construct());
    }

    @Test
    public void smallKinds() throws Exception {
        // Kind 17 carries an executor, and get waits at most five seconds so that a stuck task
        // fails the test.
        assertEquals("ran", ((ExecutorService) new MultiHandler(17).payload).submit(() -> "ran").get(5, TimeUnit.SECONDS));
        BinaryMessenger m = new BinaryMessenger() {};
        MessageChannel ch = (MessageChannel) new MultiHandler(m).payload;
        assertTrue(ch.name.equals("flutter/keyevent") && ch.messenger == m && ch.codec == JsonCodec.INSTANCE);
        assertTrue(new MultiHandler(25).payload instanceof ByteArrayOutputStream);
        assertTrue(new MultiHandler().payload instanceof ConcurrentHashMap);
        EngineHandle e = new EngineHandle();
        MultiHandler k16 = new MultiHandler(e);
        assertTrue(k16.kind == 16 && k16.payload == e);
    }
}
