/*
 * Lets one class play many unrelated roles. Each constructor picks an integer kind and stores a
 * matching payload, such as a header map, a parsed JSON config, shared preferences, a settings
 * file, a heatmap builder, a location scanner, a task, a root key or a certificate chain. Every
 * other method casts payload to the type its role needs, so a caller may only use the methods that
 * fit the constructor it used; a mismatched call fails with ClassCastException. Most state lives
 * in the payload object rather than in this class, and toString switches on kind for three roles.
 * Some constructors wire handlers into wider flows: the wifi-and-cell scanner gets a second
 * handler of kind 10 as its cell callback, and the JSON config constructor calls getString on the
 * config it just loaded.
 */
package app.dispatch;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.SoundEffectConstants;
import android.view.Surface;
import android.view.View;

import app.crypto.api.StringCipher;

import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;
import com.huawei.hms.location.entity.activity.ActivityRecognitionResult;
import com.huawei.hms.location.entity.activity.DetectedActivity;
import com.huawei.hms.support.api.entity.location.updates.RequestLocationUpdatesResponse;
import com.huawei.location.RequestUpdatesExTaskCall;
import com.huawei.location.base.activity.callback.ARCallback;
import com.huawei.location.router.RouterResponse;
import com.huawei.location.router.entity.StatusInfo;

import app.work.progress.StateHolder;

import app.flutter.systemchannels.InputConfiguration;

import io.flutter.plugin.editing.k_2;
import io.flutter.plugin.platform.i_2;
import io.flutter.view.TextureRegistry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import app.flutter.messages.MessageChannel;

import app.agc.config.ConfigReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.flutter.geometry.ExtentsTracker;

import app.location.store.WifiBuffer;

import app.player.PlayerStateListener;

import common.JsonUtils;

/**
 * Multi-purpose handler: {@code kind} selects the role and {@code payload} holds the state for that role.
 */
public final class MultiHandler implements app.db.util.NodeVisitor, ObjectConstructor, app.maps.sink.HeatmapOptionsSink, ConfigReader, app.location.request.UpdatesCallback, app.location.scan.CellScanCallback, ARCallback, app.task.listener.TaskListener, i_2, PlayerStateListener, StringCipher {

    /**
     * Set by the constructor and read only by toString; the no-arg constructor gives 26, and
     * MultiHandler(int) rewrites any kind other than 9, 17, 22, 25 and 26 to 7.
     */
    public int kind;
    /**
     * Its runtime type follows kind: 0 a File, 3 SharedPreferences, 5 a JSONObject, 7 a HashMap of
     * headers, 9 a RootKey, 13 a Certificate array, 14 a Task, 22 a HeatmapBuilder and 26 a
     * ConcurrentHashMap. Methods cast it without checking kind, and release sets it to null.
     */
    public Object payload;

    public MultiHandler() {
        this(26);
    }

    public MultiHandler(int kind) {
        this.kind = kind;
        // Kinds 9, 17, 22, 25 and 26 build their payload here and keep their number.
        switch (kind) {
            case 9:
                this.payload = new app.crypto.key.RootKey(10);
                return;
            case 17:
                this.payload = app.work.progress.ExecutorHolder.getInstance().executor;
                return;
            case 22:
                // The heatmap starts at radius 20, opacity 0.7 and density 0, values that pass the
                // range checks in setRadius and setOpacity.
                app.maps.heatmap.HeatmapBuilder heatmapBuilder = new app.maps.heatmap.HeatmapBuilder();
                heatmapBuilder.radius = 20;
                heatmapBuilder.colorGradient = app.maps.heatmap.HeatmapProvider.DEFAULT_GRADIENT;
                heatmapBuilder.opacity = 0.7;
                heatmapBuilder.density = 0;
                this.payload = heatmapBuilder;
                return;
            case 25:
                this.payload = new ByteArrayOutputStream();
                return;
            case 26:
                this.payload = new ConcurrentHashMap<>();
                return;
            default:
                // Any other kind becomes a request header builder with a fresh request id.
                this.kind = 7;
                HashMap headers = new HashMap(16);
                this.payload = headers;
                headers.put("X-Request-ID", UUID.randomUUID().toString());
                headers.put("Content-Type", "application/json");
                return;
        }
    }

    public MultiHandler(app.crash.FileStore fileStore) {
        this.kind = 0;
        // Only builds the path; nothing touches the disk until readCachedSettings opens this file.
        this.payload = new File(fileStore.directory, "com.crashlytics.settings.json");
    }

    public MultiHandler(Context context) {
        this.kind = 3;
        this.payload = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        // Must run after payload is set, because it reads and may clear these preferences.
        ensureNoBackupFile(context);
    }

    /**
     * Builds the same header map as the default branch of MultiHandler(int), except that a
     * supplied id replaces the random one; setCpInfo and setPackageName add to this map and
     * getConfigValue reads from it.
     */
    public MultiHandler(String requestId) {
        this.kind = 7;
        HashMap headers = new HashMap(16);
        this.payload = headers;
        // An empty or null request id falls back to a random request id.
        headers.put(
                "X-Request-ID",
                TextUtils.isEmpty(requestId) ? UUID.randomUUID().toString() : requestId);
        headers.put("Content-Type", "application/json");
    }

    public MultiHandler(app.flutter.messaging.BinaryMessenger messenger) {
        this.kind = 18;
        // The channel uses the key-event channel name and the JSON codec; this handler only holds
        // it.
        this.payload = new MessageChannel(messenger, "flutter/keyevent", app.flutter.messaging.JsonCodec.INSTANCE);
    }

    /**
     * Stores any payload under any kind without checks; the scanner setup uses it for its kind 10
     * cell callback, and the engine constructor delegates here with kind 16.
     */
    public MultiHandler(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * requestRetry and onComplete cast payload back to this Task.
     */
    public MultiHandler(app.task.Task task) {
        this.kind = 14;
        this.payload = task;
    }

    /**
     * toString for kind 13 encodes this chain into a header string; the array is stored as given.
     */
    public MultiHandler(Certificate[] certificates) {
        this.kind = 13;
        this.payload = certificates;
    }

    public MultiHandler(app.location.callback.ScanListener listener) {
        this.kind = 11;
        // The config is read once per construction, so a later change to geo_position_type only
        // affects handlers built afterwards.
        int geoPositionType = getGeoPositionType();
        // Missing or unparsable config gives 0, which takes the wifi-and-cell path below. Type 1
        // passes 1 to SingleScanner and type 2 passes 0. Any other type gets SimpleHandler(24).
        if (geoPositionType != 0) {
            if (geoPositionType != 1) {
                if (geoPositionType != 2) {
                    this.payload = new SimpleHandler(24);
                    return;
                } else {
                    this.payload = new single.SingleScanner(listener, 0);
                    return;
                }
            } else {
                this.payload = new single.SingleScanner(listener, 1);
                return;
            }
        }
        scan.WifiAndCellScanner scanner = new scan.WifiAndCellScanner(listener);
        // All three flags start true; onCellScanResult clears needCellScan once a non-empty cell
        // list arrives.
        scanner.needWifiScan = true;
        scanner.needRequest = true;
        scanner.needCellScan = true;
        scanner.scanTask = new app.location.task.KindRunnable(scanner, 15);
        // A kind 10 handler whose payload is this scanner, so its onCellScanResult casts payload
        // to WifiAndCellScanner and updates this same scanner.
        MultiHandler cellCallback = new MultiHandler(scanner, 10);
        scanner.cellCallback = cellCallback;
        scanner.wifiBuffer = new WifiBuffer();
        scanner.cellBuffer = new app.location.buffer.CellBuffer(10);
        HandlerThread handlerThread = new HandlerThread("FullSDK-onlineLocation-scan");
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive; the message handler then runs on this thread's looper.
        handlerThread.start();
        scanner.handler = new app.location.handler.SdmMessageHandler(scanner,
                handlerThread.getLooper(), 13);
        this.payload = scanner;
    }


    /**
     * Parses geo_position_type from LocationConfig as an int: "2" gives 2, while null or "" give
     * 0, and "abc" also gives 0 after logging the parse failure.
     */
    public static int getGeoPositionType() {
        String model = app.location.config.LocationConfig.INSTANCE.getConfig("geo_position_type");
        app.location.log.Logger.info("ScanTask", "getConfig, model is " + model);
        int modelInt = 0;
        if (!TextUtils.isEmpty(model)) {
            try {
                modelInt = Integer.parseInt(model);
            } catch (NumberFormatException e) {
                app.location.log.Logger.error("ScanTask", "scan model parse fail, NumberFormatException");
            }
        }
        app.location.log.Logger.info("ScanTask", "final model is " + modelInt);
        return modelInt;
    }

    /**
     * Example: prefix "a" and tag "b" give "a|T|b|*".
     */
    public static String buildTaggedKey(String prefix, String tag) {
        return prefix + "|T|" + tag + "|*";
    }

    /**
     * Loads a JSON config and merges into it the appInfos entry whose package_name matches
     * packageName. A read or parse failure leaves an empty config, and a missing appInfos array or
     * package_name field ends the merge early with a debug log.
     */
    public MultiHandler(InputStream is, String packageName) {
        this.kind = 5;
        JSONObject object = null;
        if (is != null) {
            try {
                object = new JSONObject(app.agc.io.StreamReader.readString(is));
            } catch (IOException e) {
                Log.e("InputStreamReader", "IOException when reading the 'Config' from InputStream.");
            } catch (JSONException e2) {
                Log.e("InputStreamReader", "JSONException when reading the 'Config' from InputStream.");
            }
        }
        // A null stream, a read error and bad JSON all end here with an empty config, so getString
        // later returns its defaults.
        if (object == null) {
            object = new JSONObject();
        }
        // getString below reads payload, so the config must be stored before the version lookup.
        this.payload = object;
        try {
            JSONArray jsonArray = ((JSONObject) this.payload).getJSONArray("appInfos");
            JSONObject appInfo = null;
            int i = 0;
            // Linear search that stops at the first entry whose package_name equals packageName;
            // later duplicates are ignored.
            while (true) {
                if (i >= jsonArray.length()) {
                    break;
                }
                JSONObject candidate = jsonArray.getJSONObject(i);
                if (!candidate.getString("package_name").equals(packageName)) {
                    i++;
                } else {
                    appInfo = candidate;
                    break;
                }
            }
            // With no matching entry the loaded config stays unchanged.
            if (appInfo == null) {
                return;
            }
            String configuration_version = getString("/configuration_version", "");
            // A missing or non-numeric configuration_version stays at 0.0 and so matches neither
            // branch below.
            BigDecimal version = new BigDecimal("0.0");
            try {
                version = BigDecimal.valueOf(Double.parseDouble(configuration_version));
            } catch (NumberFormatException e3) {
                Log.d("InputStreamReader", "configuration_version to double error");
            }
            // compareTo ignores scale, so "2" and "2.0" both pick this branch, which copies only
            // app_id into client. "2.5" matches neither branch. 3.0 and above merge every appInfo
            // field except package_name into the root.
            if (version.compareTo(new BigDecimal("2.0")) == 0) {
                JSONObject clientInfo = ((JSONObject) this.payload).getJSONObject("client");
                // getJSONObject throws if client is missing, which lands in the catch below and
                // leaves app_id unset.
                clientInfo.put("app_id", appInfo.getString("app_id"));
            } else if (version.compareTo(new BigDecimal("3.0")) >= 0) {
                Iterator<String> it = appInfo.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    if (!"package_name".equals(key)) {
                        putNested(key, appInfo.get(key), (JSONObject) this.payload);
                    }
                }
            }
        } catch (JSONException e3) {
            Log.d("InputStreamReader", "JSONException when reading the 'appInfos' from InputStream.");
        }
    }

    /**
     * Merges value into target under key. A JSONObject value recurses key by key into target's
     * existing object of the same name, and any other value, arrays included, overwrites it.
     * Example: key client with {app_id: x} sets target.client.app_id to x and keeps client's other
     * keys. A null argument does nothing, and if target has no object under key, getJSONObject
     * throws JSONException.
     */
    public static void putNested(String key, Object value, JSONObject target) throws JSONException {
        if (key != null && value != null && target != null) {
            if (value instanceof JSONObject) {
                JSONObject object = (JSONObject) value;
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String childKey = keys.next();
                    putNested(childKey, object.get(childKey),
                            target.getJSONObject(key));
                }
                return;
            }
            target.put(key, value);
        }
    }

    /**
     * Uses a marker file in the no-backup directory. If the file exists, nothing happens. If this
     * call creates it and the preferences already hold entries, they are cleared, which the log
     * reports as an app restore.
     */
    public void ensureNoBackupFile(Context context) {
        File noBackupFilesDir = app.compat.ContextCompat.getNoBackupFilesDir(context);
        File file = new File(noBackupFilesDir, "com.google.android.gms.appid-no-backup");
        if (file.exists()) {
            return;
        }
        try {
            if (file.createNewFile()) {
                boolean empty;
                // Synchronized on this like clearPreferences, so the emptiness check cannot
                // interleave with a clear from another thread.
                synchronized (this) {
                    empty = ((SharedPreferences) this.payload).getAll().isEmpty();
                }
                if (!empty) {
                    Log.i("FirebaseMessaging", "App restored, clearing state");
                    clearPreferences();
                }
            }
        } catch (IOException e) {
            if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                Log.d("FirebaseMessaging",
                        "Error creating file in no backup dir: " + e.getMessage());
            }
        }
    }

    public MultiHandler(app.flutter.engine.EngineHandle engine) {
        this(engine, 16);
    }

    /**
     * Reads a header set earlier; a null or empty name returns null without touching the map, and
     * the cast needs a kind 7 payload.
     */
    public String getConfigValue(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return (String) ((HashMap) this.payload).get(str);
    }

    /**
     * Walks a slash-separated path from the root config. The segment before the first slash is
     * skipped, each middle segment must be an object, and the last one is returned through
     * toString. Example: "/client/app_id" splits to ["", "client", "app_id"], enters client and
     * returns app_id. A trailing slash or a path without a slash returns defaultValue; a missing
     * segment also does, after a warning.
     */
    @Override
    public String getString(String pathWithMask, String defaultValue) {
        if (pathWithMask.endsWith("/")) {
            return defaultValue;
        }
        String[] split = pathWithMask.split("/");
        try {
            JSONObject jSONObject = (JSONObject) this.payload;
            for (int i = 1; i < split.length; i++) {
                if (i == split.length - 1) {
                    return jSONObject.get(split[i]).toString();
                }
                jSONObject = jSONObject.getJSONObject(split[i]);
            }
        } catch (JSONException e) {
            Log.w("InputStreamReader", "JSONException when reading 'path': " + pathWithMask);
        }
        return defaultValue;
    }

    /**
     * Returns the parsed settings file, or null both when the file is missing and after any read
     * or parse exception, which is logged at error level. The stream goes to closeOrLog in finally
     * whether or not it was opened.
     */
    public JSONObject readCachedSettings() {
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null);
        }
        JSONObject settings = null;
        FileInputStream stream = null;
        try {
            File file = (File) this.payload;
            if (file.exists()) {
                stream = new FileInputStream(file);
                settings = new JSONObject(app.crash.util.IoUtil.streamToString(stream));
            } else if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                Log.v("FirebaseCrashlytics", "Settings file does not exist.", null);
            }
        } catch (Exception e) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e);
        } finally {
            app.crash.util.IoUtil.closeOrLog(stream, "Error while closing settings cache file.");
        }
        return settings;
    }

    /**
     * a, g, getWidth, getHeight, getSurface, scheduleFrame and release all forward to a
     * TextureRegistry.SurfaceProducer payload; no role-specific constructor creates one, so it
     * arrives through MultiHandler(Object, int).
     */
    @Override
    public long a() {
        return ((TextureRegistry.SurfaceProducer) this.payload).id();
    }

    /**
     * Accepts 0 through 1 inclusive; any other value throws IllegalArgumentException.
     */
    @Override
    public void setOpacity(double d) {
        ((app.maps.heatmap.HeatmapBuilder) this.payload).opacity = d;
        if (d < 0 || d > 1) {
            throw new IllegalArgumentException("Opacity must be in range [0, 1]");
        }
    }

    /**
     * Accepts radii from 10 to 50 inclusive and throws IllegalArgumentException otherwise; the
     * kind 22 default of 20 is inside this range.
     */
    @Override
    public void setRadius(int radius) {
        ((app.maps.heatmap.HeatmapBuilder) this.payload).radius = radius;
        if (radius < 10 || radius > 50) {
            throw new IllegalArgumentException("Radius not within bounds.");
        }
    }

    /**
     * Completes the pending call at once with a success status built from codes 0 and 0, and a
     * body that is the JSON of an empty RequestLocationUpdatesResponse serialized through
     * JsonUtils.getJson().
     */
    @Override
    public void notifyLocationUpdates() {
        ((RequestUpdatesExTaskCall) this.payload).onComplete(new RouterResponse(JsonUtils.getJson().toJson(
                new RequestLocationUpdatesResponse()), new StatusInfo(0, 0, "success")));
    }

    /**
     * Needs the Task payload of the kind 14 constructor; event 15 is handed to Task.postEvent
     * unchanged.
     */
    @Override
    public void requestRetry() {
        app.task.Task.postEvent((app.task.Task) this.payload, 15);
    }

    /**
     * Every failure returns "" rather than throwing, so callers cannot tell a failure from an
     * empty plaintext. The checks run in order: missing root key, empty text, then the root key's
     * getKey value, which must be non-empty and decode to at least 16 bytes before
     * CryptoUtil.decryptCbc runs. A null cipherText passes the equals check and is stopped by
     * TextUtils.isEmpty.
     */
    @Override
    public String decryptAes(String cipherText, String secretKey) {
        if (this.payload == null) {
            app.location.log.Logger.error("ACECipher", "rootKey is null");
            return "";
        } else if ("".equals(cipherText)) {
            return "";
        } else {
            try {
                String key = ((app.crypto.key.RootKey) this.payload).getKey();
                if (TextUtils.isEmpty(cipherText)) {
                    app.common.AppContext.logWarn("CBC", "decrypt 1 content is null");
                    return "";
                } else if (TextUtils.isEmpty(key)) {
                    app.common.AppContext.logWarn("CBC", "decrypt 1 key is null");
                    return "";
                } else {
                    byte[] keyBytes = app.work.progress.ByteDecoder.decode(key);
                    if (keyBytes.length < 16) {
                        app.common.AppContext.logWarn("CBC", "decrypt 1 " + "key error: 1 key length less than 16 bytes.");
                        return "";
                    }
                    return app.crypto.util.CryptoUtil.decryptCbc(cipherText, keyBytes);
                }
            } catch (Exception e) {
                app.location.log.Logger.error("ACECipher", "AesCbc decrypt failed");
                return "";
            }
        }
    }

    /**
     * Resizes the wrapped surface producer, passing width and height through unchanged.
     */
    @Override
    public void g(int width, int height) {
        ((TextureRegistry.SurfaceProducer) this.payload).setSize(width, height);
    }

    @Override
    public int getHeight() {
        return ((TextureRegistry.SurfaceProducer) this.payload).getHeight();
    }

    /**
     * An empty list throws IllegalArgumentException, and a null list throws NullPointerException
     * from isEmpty.
     */
    @Override
    public void setPoints(ArrayList points) {
        ((app.maps.heatmap.HeatmapBuilder) this.payload).points = points;
        if (points.isEmpty()) {
            throw new IllegalArgumentException("No input points.");
        }
    }

    /**
     * Follows the same checks in the same order as decryptAes, encrypting content with the stored
     * RootKey's decoded key of at least 16 bytes; any failure, including an exception from
     * encryptCbc, returns "".
     */
    @Override
    public String encryptAes(String content, String key) {
        if (this.payload == null) {
            app.location.log.Logger.error("ACECipher", "rootKey is null");
            return "";
        } else if ("".equals(content)) {
            return "";
        } else {
            try {
                String rootKey = ((app.crypto.key.RootKey) this.payload).getKey();
                if (TextUtils.isEmpty(content)) {
                    app.common.AppContext.logWarn("CBC", "encrypt 1 content is null");
                    return "";
                } else if (TextUtils.isEmpty(rootKey)) {
                    app.common.AppContext.logWarn("CBC", "encrypt 1 key is null");
                    return "";
                } else {
                    byte[] keyBytes = app.work.progress.ByteDecoder.decode(rootKey);
                    if (keyBytes.length < 16) {
                        app.common.AppContext.logWarn("CBC", "encrypt 1 key error: 1 key length less than 16 bytes.");
                        return "";
                    }
                    return app.crypto.util.CryptoUtil.encryptCbc(content, keyBytes);
                }
            } catch (Exception e) {
                app.location.log.Logger.error("ACECipher", "AesCbc encrypt failed");
                return "";
            }
        }
    }

    /**
     * After this, payload is null, so any later surface call throws NullPointerException; it must
     * be the last call on this handler.
     */
    @Override
    public void release() {
        ((TextureRegistry.SurfaceProducer) this.payload).release();
        this.payload = null;
    }

    @Override
    public void scheduleFrame() {
        ((TextureRegistry.SurfaceProducer) this.payload).scheduleFrame();
    }

    /**
     * Unlike radius and opacity, density has no range check here.
     */
    @Override
    public void setDensity(double density) {
        ((app.maps.heatmap.HeatmapBuilder) this.payload).density = density;
    }

    @Override
    public Surface getSurface() {
        return ((TextureRegistry.SurfaceProducer) this.payload).getSurface();
    }

    @Override
    public int getWidth() {
        return ((TextureRegistry.SurfaceProducer) this.payload).getWidth();
    }

    /**
     * Stores the color gradient on the heatmap builder, replacing the default gradient set for
     * kind 22.
     */
    @Override
    public void setCallback(app.maps.style.ColorGradient colorGradient) {
        ((app.maps.heatmap.HeatmapBuilder) this.payload).colorGradient = colorGradient;
    }

    /**
     * An IOException from writeValue is swallowed, so the result is whatever reached the writer
     * before the failure, possibly an empty string.
     */
    public String serializeToString(Object value) {
        StringWriter writer = new StringWriter();
        try {
            writeValue(value, writer);
        } catch (IOException unused) {
        }
        return writer.toString();
    }

    /**
     * Builds a fresh JsonValueWriter from the stored EncoderConfig on each call, so no writer
     * state carries over between values; finish runs before the flush.
     */
    public void writeValue(Object value, Writer writer) throws IOException {
        app.encoding.EncoderConfig config = (app.encoding.EncoderConfig) this.payload;
        app.encoding.JsonValueWriter valueWriter = new app.encoding.JsonValueWriter(writer, config.objectEncoders,
                config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
        valueWriter.add(value);
        valueWriter.finish();
        valueWriter.jsonWriter.flush();
    }

    /**
     * Only kinds 5, 7 and 13 get custom text; kind 5 shows the hash of the config's JSON text
     * rather than the text itself.
     */
    @Override
    public String toString() {
        switch (kind) {
            case 5:
                return "InputStreamReader{config=" + ((JSONObject) this.payload).toString().hashCode() + "}";
            case 7:
                return "HeadBuilder{headers=" + this.payload + "}";
            case 13: {
                Throwable error;
                try {
                    JSONObject header = new JSONObject();
                    JSONArray chain = new JSONArray();
                    header.put("alg", "PS256");
                    header.put("cty", "AndroidKS");
                    Certificate[] certificates = (Certificate[]) this.payload;
                    // At most the first three certificates go into x5c: a chain of 5 yields 3
                    // entries, a chain of 2 yields 2, and an empty chain yields an empty array.
                    int count = 3;
                    if (certificates.length <= 3) {
                        count = certificates.length;
                    }
                    for (int i = 0; i < count; i++) {
                        chain.put(app.crypto.util.CryptoUtil.encodeBase64(2, certificates[i].getEncoded()));
                    }
                    header.put("x5c", chain);
                    JSONObject kidInfo = new JSONObject();
                    // The kid value is the encoded text of the JSON object {"len":32}.
                    kidInfo.put("len", 32);
                    String kid = kidInfo.toString();
                    header.put("kid", app.crypto.util.CryptoUtil.encodeBase64(10, kid.getBytes(StandardCharsets.UTF_8)));
                    // The whole header JSON is encoded with the same flags as kid, so the result
                    // is one encoded string, not JSON text.
                    return app.crypto.util.CryptoUtil.encodeBase64(10, header.toString().getBytes(StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    error = e;
                } catch (app.crypto.error.CodecException e) {
                    error = e;
                } catch (CertificateEncodingException e) {
                    error = e;
                }
                // Any of the three exceptions is logged with its message and makes the result an
                // empty string.
                app.crypto.log.FormatLog.error("CredentialJws", "generate TAHeader exception: {0}", error.getMessage());
                return "";
            }
            default:
                return super.toString();
        }
    }

    /**
     * onStarted, onStopped, onPaused and onResumed do nothing for any kind.
     */
    @Override
    public void onStarted() {
    }

    /**
     * Builds an empty EnumSet for the stored type, which must be a ParameterizedType whose first
     * type argument is a Class. Example: EnumSet<Color> gives EnumSet.noneOf(Color.class), while a
     * raw EnumSet or a wildcard or type-variable argument throws JsonIOException.
     */
    @Override
    public Object construct() {
        if (!(((Type) this.payload) instanceof ParameterizedType)) {
            throw new JsonIOException("Invalid EnumSet type: " + this.payload.toString());
        }
        Type type = ((ParameterizedType) this.payload).getActualTypeArguments()[0];
        if (type instanceof Class) {
            return EnumSet.noneOf((Class) type);
        }
        throw new JsonIOException("Invalid EnumSet type: " + this.payload.toString());
    }

    /**
     * Marks each incomplete tracked query complete by saving a new TrackedQuery with the same id,
     * query, lastUse and active values and complete set to true; queries already complete are
     * skipped. Every map value must be a TrackedQuery, and the result is null.
     */
    @Override
    public Object processMessageMap(core.TreePath path, Object value, Object accumulator) {
        Map map = (Map) value;
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            app.db.cache.TrackedQuery trackedQuery = (app.db.cache.TrackedQuery) entry.getValue();
            if (!trackedQuery.complete) {
                ((app.db.cache.TrackedQueryManager) this.payload).save(new app.db.cache.TrackedQuery(trackedQuery.id,
                        trackedQuery.query, trackedQuery.lastUse, true, trackedQuery.active));
            }
        }
        return null;
    }

    @Override
    public void onStopped() {
    }

    /**
     * Stores the type of the first probable activity; if that type is 2 and a second activity
     * exists, the second's type replaces it. Example: types [2, 7] store 7, [2] stores 2, and [3,
     * 2] store 3. A null or empty result leaves activityType unchanged.
     */
    @Override
    public void onActivityRecognition(ActivityRecognitionResult result) {
        app.location.log.Logger.info("SDMSupportManager", "onActivityRecognition");
        if (result == null || result.getProbableActivities() == null ||
                result.getProbableActivities().size() <= 0) {
            return;
        }
        DetectedActivity mostActivity = (DetectedActivity) result.getProbableActivities().get(0);
        if (mostActivity != null) {
            ((app.location.activity.SdmSupportManager) this.payload).activityType = mostActivity.getType();
        }
        if (((app.location.activity.SdmSupportManager) this.payload).activityType != 2 || result.getProbableActivities().size() <= 1) {
            return;
        }
        DetectedActivity activity2 = (DetectedActivity) result.getProbableActivities().get(1);
        if (activity2 != null) {
            ((app.location.activity.SdmSupportManager) this.payload).activityType = activity2.getType();
        }
    }

    @Override
    public void onPaused() {
    }

    /**
     * Passes the router response unchanged to the task call's doExecute, unlike
     * notifyLocationUpdates, which builds its own success response.
     */
    @Override
    public void onRouterResponse(RouterResponse routerResponse) {
        ((RequestUpdatesExTaskCall) this.payload).doExecute(routerResponse);
    }

    @Override
    public void onResumed() {
    }

    /**
     * Sends one range from 0 to percent; for percent 40 the event is {event: bufferingUpdate,
     * values: [[0, 40]]}.
     */
    public void sendBufferingUpdate(long percent) {
        HashMap msg = new HashMap();
        msg.put("event", "bufferingUpdate");
        msg.put("values", Collections.singletonList(Arrays.asList(0, percent)));
        ((app.flutter.messaging.EventSink) this.payload).success(msg);
    }

    public void sendInitialized(int width, int height, long duration, int orientation) {
        HashMap msg = new HashMap();
        msg.put("event", "initialized");
        io.flutter.view.e_2.q(width, msg, "width", height, "height");
        msg.put("duration", duration);
        // A zero orientation leaves the rotationCorrection key out entirely.
        if (orientation != 0) {
            msg.put("rotationCorrection", orientation);
        }
        ((app.flutter.messaging.EventSink) this.payload).success(msg);
    }

    /**
     * Only effect 1 plays a click on the activity's decor view; every other id is ignored.
     */
    public void playSoundEffect(int effectId) {
        io.flutter.plugin.platform.f_2 util = (io.flutter.plugin.platform.f_2) this.payload;
        switch (effectId) {
            case 1:
                util.a.getWindow().getDecorView().playSoundEffect(SoundEffectConstants.CLICK);
                return;
            default:
                return;
        }
    }

    /**
     * Reads only the first clip item, and only for a null or PLAIN_TEXT format. Text held directly
     * is returned as is; otherwise only a content URI is read. An empty clipboard, another format,
     * another scheme or a caught failure returns null.
     */
    public CharSequence getClipboardText(app.flutter.systemchannels.ClipboardFormat format) {
        io.flutter.plugin.platform.f_2 util = (io.flutter.plugin.platform.f_2) this.payload;
        Activity activity = util.a;
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!clipboardManager.hasPrimaryClip()) {
            return null;
        }
        try {
            ClipData primaryClipData = clipboardManager.getPrimaryClip();
            if (primaryClipData != null) {
                if (format == null || format == app.flutter.systemchannels.ClipboardFormat.PLAIN_TEXT) {
                    ClipData.Item clipDataItem = primaryClipData.getItemAt(0);
                    CharSequence clipText = clipDataItem.getText();
                    if (clipText != null) {
                        return clipText;
                    } else {
                        Uri contentUri = clipDataItem.getUri();
                        if (contentUri == null) {
                            Log.w("PlatformPlugin", "Clipboard item contained no textual content nor a URI to retrieve it from.");
                            return null;
                        } else {
                            String scheme = contentUri.getScheme();
                            if (!scheme.equals("content")) {
                                Log.w("PlatformPlugin", "Clipboard item contains a Uri with scheme '" + scheme + "'" + "that is unhandled.");
                                return null;
                            } else {
                                // Opening the descriptor makes an unreadable URI throw
                                // FileNotFoundException or SecurityException, both caught below;
                                // the text itself comes from coerceToText, and the descriptor is
                                // only closed.
                                AssetFileDescriptor afd = activity.getContentResolver().openTypedAssetFileDescriptor(contentUri, "text/*", null);
                                CharSequence itemText = clipDataItem.coerceToText(activity);
                                if (afd == null) {
                                    return itemText;
                                } else {
                                    try {
                                        afd.close();
                                    } catch (IOException e) {
                                        Log.w("PlatformPlugin", "Failed to close AssetFileDescriptor while trying to read text from URI.", e);
                                    }
                                    return itemText;
                                }
                            }
                        }
                    }
                }
                // Formats other than PLAIN_TEXT reach this return.
                return null;
            } else {
                return null;
            }
        } catch (FileNotFoundException unused) {
            Log.w("PlatformPlugin", "Clipboard text was unable to be received from content URI.");
            return null;
        } catch (SecurityException e3) {
            Log.w("PlatformPlugin", "Attempted to get clipboard data that requires additional permission(s).\nSee the exception details for which permission(s) are required, and consider adding them to your Android Manifest as described in:\nhttps://developer.android.com/guide/topics/permissions/overview", e3);
            return null;
        }
    }

    /**
     * With a virtual display the view takes focus, the target becomes the platform view id and
     * input is restarted at once, so c.i, the flag updateEditingState uses to request a restart,
     * is cleared. Otherwise only the target is recorded and c.j is cleared.
     */
    public void setInputFocus(int platformViewId, boolean usesVirtualDisplay) {
        k_2 c = (k_2) this.payload;
        if (usesVirtualDisplay) {
            View view = c.a;
            view.requestFocus();
            c.e = new app.location.handler.TypedId(io.flutter.plugin.editing.j_2.VIRTUAL_DISPLAY_PLATFORM_VIEW, platformViewId);
            c.b.restartInput(view);
            c.i = false;
            return;
        }
        c.e = new app.location.handler.TypedId(io.flutter.plugin.editing.j_2.PHYSICAL_DISPLAY_PLATFORM_VIEW, platformViewId);
        c.j = null;
    }

    /**
     * c.d() runs before the new configuration is stored. The old c.h is passed this plugin through
     * e before being replaced, and the new one, built with the autofill state when there is one,
     * gets it through a only after the configuration and c.i are set. Setting c.i makes the next
     * updateEditingState restart input.
     */
    public void startEditing(int textInputClient, InputConfiguration textInputConfiguration) {
        k_2 c = (k_2) this.payload;
        c.d();
        c.f = textInputConfiguration;
        c.e = new app.location.handler.TypedId(io.flutter.plugin.editing.j_2.FRAMEWORK_CLIENT, textInputClient);
        c.h.e(c);
        StateHolder autofillConfig = textInputConfiguration.autofill;
        c.h = new io.flutter.plugin.editing.g_2(c.a,
                autofillConfig != null ? (app.flutter.systemchannels.EditState) autofillConfig.state : null);
        c.e(textInputConfiguration);
        c.i = true;
        if (((io.flutter.plugin.editing.j_2) c.e.type) == io.flutter.plugin.editing.j_2.VIRTUAL_DISPLAY_PLATFORM_VIEW) {
            c.o = false;
        }
        c.l = null;
        c.h.a(c);
    }

    /**
     * Decides whether input must restart before pushing the new state. When no restart is pending
     * and the previous state had a composing region with end > start, the new region must have the
     * same length and the same characters, or a restart is flagged. Example: previous "ab" at 2..4
     * and new "ab" at 5..7 keep c.i false, while "ac" at 5..7, or a region of length 3, sets it.
     */
    public void updateEditingState(app.flutter.systemchannels.EditState editingState) {
        k_2 c = (k_2) this.payload;
        View view = c.a;
        if (!c.i) {
            app.flutter.systemchannels.EditState lastState = c.n;
            if (lastState != null) {
                int start = lastState.composingStart;
                if (start >= 0) {
                    int end = lastState.composingEnd;
                    if (end > start) {
                        int i = end - start;
                        int newEnd = editingState.composingEnd;
                        int newStart = editingState.composingStart;
                        if (i == newEnd - newStart) {
                            int offset = 0;
                            while (true) {
                                if (offset >= i) {
                                    c.i = false;
                                    break;
                                } else if (lastState.text.charAt(offset + start) != editingState.text.charAt(offset + newStart)) {
                                    c.i = true;
                                    break;
                                } else {
                                    offset++;
                                }
                            }
                        } else {
                            c.i = true;
                        }
                    }
                }
            }
        }
        // The new state is stored and pushed to c.h before any restart, and c.i is cleared
        // afterwards, so each flagged change restarts input once.
        c.n = editingState;
        c.h.f(editingState);
        if (c.i) {
            c.b.restartInput(view);
            c.i = false;
        }
    }

    /**
     * ds holds 16 values; isAffine is true when indices 3 and 7 are 0 and index 15 is 1. dsExtents
     * starts with ds[12]/ds[15] as both horizontal bounds and ds[13]/ds[15] as both vertical
     * bounds, and ExtentsTracker receives this same array along with the three other corner
     * points.
     */
    public void updateEditableTransform(double height, double width, double[] ds) {
        k_2 inputPlugin = (k_2) this.payload;
        boolean isAffine = ds[3] == 0.0d && ds[7] == 0.0d && ds[15] == 1.0d;
        double[] dsExtents = {ds[12] / ds[15], ds[12] / ds[15], ds[13] / ds[15], ds[13] / ds[15]};
        ExtentsTracker transformExtents = new ExtentsTracker(isAffine, inputPlugin, ds, dsExtents);
        transformExtents.addPoint(height, 0.0);
        transformExtents.addPoint(height, width);
        transformExtents.addPoint(0.0, width);
        float displayDensity = inputPlugin.a.getContext().getResources().getDisplayMetrics().density;
        // The bounds are scaled by display density, with indices 0 and 2 truncated as left and top
        // and indices 1 and 3 rounded up as right and bottom. At density 2.0, extents [10.3, 50.2,
        // 5.0, 20.1] give Rect(20, 10, 101, 41).
        inputPlugin.l = new Rect(
                (int) (dsExtents[0] * displayDensity),
                (int) (dsExtents[2] * displayDensity),
                (int) Math.ceil(dsExtents[1] * displayDensity),
                (int) Math.ceil(dsExtents[3] * displayDensity));
    }

    /**
     * Modes 1 to 3 store a fixed value in util.e and then call util.b(); mode 4 does so only on
     * API 29 (Q) and above, and any other mode changes nothing.
     */
    public void setSystemUiMode(int i) {
        io.flutter.plugin.platform.f_2 util = (io.flutter.plugin.platform.f_2) this.payload;
        switch (i) {
            case 1:
                util.e = 1798;
                util.b();
                return;
            case 2:
                util.e = 3846;
                util.b();
                return;
            case 3:
                util.e = 5894;
                util.b();
                return;
            case 4:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    return;
                }
                util.e = 1792;
                util.b();
                return;
            default:
        }
    }

    public void setSystemUiFlags(ArrayList systemUiFlags) {
        io.flutter.plugin.platform.f_2 util = (io.flutter.plugin.platform.f_2) this.payload;
        // Starts from 5894 for an empty list and from 1798 otherwise, then clears bits per overlay
        // ordinal. Example: [ordinal 0] gives 1798 & ~0x4 = 1794, [ordinal 1] gives 1798 & ~0x202
        // = 1284, and both together give 1280; other ordinals change nothing.
        int flags = systemUiFlags.size() == 0 ? 5894 : 1798;
        int elementIndex = 0;
        while (elementIndex < systemUiFlags.size()) {
            app.flutter.systemchannels.SystemUiOverlay overlay = (app.flutter.systemchannels.SystemUiOverlay) systemUiFlags.get(elementIndex);
            switch (overlay.ordinal()) {
                case 0:
                    flags &= ~4;
                    break;
                case 1:
                    flags &= ~0x202;
                    break;
                default:
                    break;
            }
            elementIndex++;
        }
        util.e = flags;
        util.b();
    }

    /**
     * Type 0 throws NullPointerException before any feedback. Types 1 to 5 map to long press,
     * virtual key, keyboard tap, context click and clock tick, and any other value does nothing.
     */
    public void performHapticFeedback(int feedbackType) {
        View view = ((io.flutter.plugin.platform.f_2) this.payload).a.getWindow().getDecorView();
        if (feedbackType == 0) {
            throw new NullPointerException();
        }

        switch (feedbackType) {
            case 1:
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                break;
            case 2:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                break;
            case 3:
                view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                break;
            case 4:
                view.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
                break;
            case 5:
                view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
        }
    }

    /**
     * Null or empty values are ignored, so an earlier header value stays; a non-empty value
     * replaces it.
     */
    public final void setCpInfo(String value) {
        if (!TextUtils.isEmpty(value)) {
            ((HashMap) this.payload).put("X-CP-Info", value);
        }
    }

    /**
     * Same rule as setCpInfo, applied to the X-Package-Name header.
     */
    public final void setPackageName(String value) {
        if (!TextUtils.isEmpty(value)) {
            ((HashMap) this.payload).put("X-Package-Name", value);
        }
    }

    @Override
    public void onComplete() {
        // The task is set to COMPLETE before event 135 is posted, so the state is already complete
        // when the event goes out.
        app.task.Task task = (app.task.Task) this.payload;
        task.setState(app.task.TaskState.COMPLETE);
        app.task.Task.postEvent(task, 135);
    }

    @Override
    public void onCellScanResult(List list) {
        // A null or empty list only logs and leaves needCellScan unchanged. Otherwise the
        // converted cells go to the ScanCache instance and needCellScan is cleared.
        if (list == null || list.isEmpty()) {
            app.location.log.Logger.error("WifiAndCell", "cellInfoList is empty");
            return;
        }
        app.location.log.Logger.info("WifiAndCell", "cell scan success, result size is " + list.size());
        cache.ScanCache.getInstance().submit(((scan.WifiAndCellScanner) this.payload).toCellInfo(list));
        ((scan.WifiAndCellScanner) this.payload).needCellScan = false;
    }

    /**
     * commit writes before returning, and the method shares its lock with the emptiness check in
     * ensureNoBackupFile.
     */
    public synchronized void clearPreferences() {
        ((SharedPreferences) this.payload).edit().clear().commit();
    }
}
