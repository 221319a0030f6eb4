/*
 * Dispatches Android Handler messages to one of many owner objects: the integer type fixed at
 * construction selects a branch in handleMessage, and that branch casts the untyped target to the
 * class it works on. Several timer branches remove any pending copy of their own message and
 * re-post it with a delay, so each of those timers keeps one pending tick. Type 16 runs the
 * largest path: a location fix is stored on the Sdm owner, and later GNSS measurements are checked
 * against smoothed screen, foreground, activity and tile conditions plus a valid ephemeris, which
 * is downloaded, filtered, given an expiry and cached encrypted when needed. The algorithm client
 * is then started, fed or stopped. Every branch runs on this handler's Looper thread, and the
 * state it changes lives in the target objects and in static fields of helper classes.
 */
package app.location.handler;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.GnssMeasurementsEvent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import analytics.AnalyticsConfig;
import async.CoroutineLauncher;
import body.RequestBody;
import broadcast.BroadcastHub;
import broadcast.ReceiverEntry;
import cache.ScanCache;
import callback.LocationCallbackWrapper;
import cell.CellScanner;
import client.NetworkClient;
import codec.BufferEnqueuer;
import codec.QueueParams;
import com.google.gson.JsonSyntaxException;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.location.LocationAvailability;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.support.api.location.common.HMSLocationLog;
import com.huawei.hms.support.api.location.common.LocationRequestHelper;
import com.huawei.location.ephemeris.net.EphemerisResponse;
import com.huawei.location.sdm.Sdm;
import com.huawei.riemann.common.api.location.SdmLocationClient;
import com.huawei.riemann.location.bean.eph.BdsNav;
import com.huawei.riemann.location.bean.eph.Ephemeris;
import com.huawei.riemann.location.bean.eph.GalileoNav;
import com.huawei.riemann.location.bean.eph.GlonassNav;
import com.huawei.riemann.location.bean.eph.GpsNav;

import app.common.AppContext;
import common.FileUtils;
import common.JsonUtils;
import common.SdkHelper;
import config.SdmParams;
import coroutines.DispatcherContext;
import crypto.Encryptor;
import device.ChipSupport;
import ephemeris.EphModule;
import ephemeris.GpsTime;
import grs.GrsHelper;
import history.HistoryRecord;
import http.RequestBuilder;
import internal.ValueSink;
import listener.SdmListener;
import app.location.log.Logger;
import media.PlayerSession;
import media.ProgressInfo;
import mediacallback.PlaybackListener;
import model.PendingBroadcast;
import nav.NavParser;
import net.OnErrorException;
import net.OnFailureException;
import nlp.NlpClient;
import online.EphRequest;
import receiver.ReceiverThread;
import receiver.ScreenStatus;
import scan.WifiAndCellScanner;
import session.SessionUpdateTask;
import app.dispatch.MultiHandler;
import app.location.scan.CellScanCallback;
import single.SingleScanner;
import storage.EphemerisCache;
import app.location.activity.SdmSupportManager;
import telephony.MccUtil;
import tile.AdminInfo;
import tile.TileStoreManager;
import tile.TileUpdateTask;
import util.LocationUtil;
import util.NetworkUtil;
import util.PermissionUtil;
import util.PreferenceStore;
import util.TaskExecutor;
import wifi.WifiScanner;
import wifiscan.WifiScanCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Handler class serves many unrelated owners, so the pairing of type and target is the
 * contract: a target of the wrong class for its type fails with a ClassCastException only when the
 * first message is handled.
 */
public final class SdmMessageHandler extends Handler {
    /**
     * Type used by the dialog constructor; it selects the click and dismiss branch.
     */
    public static final int DEFAULT_TYPE = 0;
    /**
     * Chosen once per instance, so a handler never changes which branch of handleMessage it runs.
     */
    public final int type;
    /**
     * Holds a WeakReference for type 0, the DispatcherContext for type 3, and otherwise the object
     * that the type's branch casts it to.
     */
    public final Object target;

    /**
     * Uses the no-argument Handler constructor, which binds to the calling thread's Looper and
     * throws if that thread has none. The dialog is held only weakly, so the reference can yield
     * null once the dialog is collected.
     */
    public SdmMessageHandler(DialogInterface dialog) {
        type = DEFAULT_TYPE;
        target = new WeakReference<>(dialog);
    }

    /**
     * General constructor; the caller supplies the Looper whose thread handles messages, and a
     * target whose class matches what the chosen type casts to.
     */
    public SdmMessageHandler(Object target, Looper looper, int type) {
        super(looper);
        this.type = type;
        this.target = target;
    }

    /**
     * Session update handler bound to the main Looper, with the dispatcher kept as target for
     * building coroutine scopes.
     */
    public SdmMessageHandler(DispatcherContext backgroundDispatcher) {
        super(Looper.getMainLooper());
        type = 3;
        target = backgroundDispatcher;
    }

    /**
     * The meaning of message.what and message.obj depends on both the type and the what code, so a
     * sender must use the codes of the branch it targets.
     */
    @Override
    public final void handleMessage(Message message) {
        switch (type) {
            case 0: {
                int what = message.what;
                // The three button constants are negative what codes; for them obj is the click
                // listener and is called with the weakly held dialog, which may be null. A what of
                // 1 instead carries the dialog itself in obj.
                if (what == DialogInterface.BUTTON_POSITIVE ||
                        what == DialogInterface.BUTTON_NEGATIVE ||
                        what == DialogInterface.BUTTON_NEUTRAL) {
                    ((DialogInterface.OnClickListener) message.obj).onClick(
                            (DialogInterface) ((WeakReference<?>) target).get(), what);
                } else if (what == 1) {
                    // dismiss request
                    ((DialogInterface) message.obj).dismiss();
                }
                break;
            }

            // Drains the pending broadcasts of a BroadcastHub target; see dispatchBroadcasts.
            case 1:
                dispatchBroadcasts(message);
                break;

            case 2: {
                // Codec calls run on this handler's thread; a failure is not thrown back to the
                // sender but recorded in pendingException for the sender side to pick up.
                BufferEnqueuer enqueuer = (BufferEnqueuer) target;

                // Set only by what 1 and 2, so the params object is recycled after those calls,
                // whether they succeeded or failed.
                QueueParams info = null;
                switch (message.what) {
                    case 1:
                        info = (QueueParams) message.obj;
                        try {
                            // The fields of QueueParams map one to one onto the arguments of
                            // queueInputBuffer.
                            enqueuer.codec.queueInputBuffer(info.index, info.offset, info.size, info.presentationTimeUs, info.flags);
                        } catch (RuntimeException e) {
                            // compareAndSet stores e only while no error is pending; when another
                            // error is already stored, get() is non-null and the loop ends, so the
                            // first error recorded wins and later ones are dropped.
                            AtomicReference error = enqueuer.pendingException;
                            while (!error.compareAndSet(null, e) && error.get() == null);
                        }
                        break;
                    case 2:
                        info = (QueueParams) message.obj;
                        try {
                            // Secure queueing is serialised by the class-wide BufferEnqueuer.lock,
                            // which holds across all instances rather than per codec.
                            synchronized (BufferEnqueuer.lock) {
                                enqueuer.codec.queueSecureInputBuffer(info.index, info.offset, info.cryptoInfo, info.presentationTimeUs, info.flags);
                            }
                        } catch (RuntimeException e) {
                            AtomicReference error = enqueuer.pendingException;
                            while (!error.compareAndSet(null, e) && error.get() == null);
                        }
                        break;
                    case 3:
                        // Messages are handled in order, so reaching this one means every message
                        // posted before it has been handled; opening condition lets the side that
                        // waits on it know that.
                        enqueuer.condition.open();
                        break;
                    case 4:
                        // obj carries the Bundle passed straight to setParameters; its failures
                        // are recorded like queueing errors.
                        Bundle parameters = (Bundle) message.obj;
                        try {
                            enqueuer.codec.setParameters(parameters);
                        } catch (RuntimeException e) {
                            AtomicReference error = enqueuer.pendingException;
                            while (!error.compareAndSet(null, e) && error.get() == null);
                        }
                        break;
                    default:
                        // An unknown what code is turned into an IllegalStateException whose
                        // message is the code, and is stored with the same first-error-wins rule.
                        AtomicReference error = enqueuer.pendingException;
                        IllegalStateException unknownMessage = new IllegalStateException(String.valueOf(message.what));
                        while (!error.compareAndSet(null, unknownMessage) && error.get() == null);
                }
                // Only the what 1 and 2 paths leave info set, so the other codes recycle nothing.
                if (info != null) {
                    BufferEnqueuer.recycle(info);
                }
                break;
            }

            case 3:
                // Only what 3 carries a session update; the string under SessionUpdateExtra is
                // read from the message data, falling back to an empty string when the bundle or
                // the key is missing.
                if (message.what == 3) {
                    BaseBundle bundle = message.getData();
                    String sessionData = "";
                    if (bundle != null) {
                        String extra = bundle.getString("SessionUpdateExtra");
                        if (extra != null) {
                            sessionData = extra;
                        }
                    }
                    Log.d("SessionLifecycleClient", "Session update received.");
                    // The update work runs as a SessionUpdateTask on a scope built from the
                    // DispatcherContext given at construction, not inside handleMessage itself.
                    CoroutineLauncher.launch(SdkHelper.createScope((DispatcherContext) this.target), null, new SessionUpdateTask(sessionData, null), 3);
                } else {
                    Log.w("SessionLifecycleClient", "Received unexpected event from the SessionLifecycleService: " + message);
                    // Other codes are logged and passed to the base Handler, whose handleMessage
                    // does nothing.
                    super.handleMessage(message);
                }
                break;

            case 4: {
                // Forwards results of a location request to the wrapper; obj must have the
                // expected class or the message is ignored without logging.
                LocationCallbackWrapper wrapper = (LocationCallbackWrapper) target;
                HMSLocationLog.i(wrapper.getTag(), wrapper.transactionId, "handleOnResultMessage code:" + message.what);
                try {
                    int what = message.what;
                    // Code 1 delivers a LocationResult through the wrapper, code 2 passes
                    // availability to the request's own callback, and code 3 reports a timeout for
                    // the request's transaction.
                    if (what == 1) {
                        if (message.obj instanceof LocationResult) {
                            wrapper.onLocationResult((LocationResult) message.obj);
                        }
                    } else if (what == 2) {
                        if (message.obj instanceof LocationAvailability) {
                            LocationAvailability availability = (LocationAvailability) message.obj;
                            HMSLocationLog.i(wrapper.getTag(), wrapper.transactionId, "getLocationStatus:" + availability.getLocationStatus());
                            wrapper.request.callback.onLocationAvailability(availability);
                        }
                    } else if (what == 3) {
                        LocationRequestHelper.reportRequest(wrapper.transactionId, 10811, "REQUEST_GET_RESULT_TIME_OUT",
                                LocationRequestHelper.getCpTid(wrapper.request.locationRequest));
                    }
                } catch (Exception e) {
                    // Any exception from the callbacks is caught and logged here so it does not
                    // escape handleMessage on the Looper thread; getCause() may log as null.
                    HMSLocationLog.e(wrapper.getTag(), wrapper.transactionId, "handleOnResultMessage exception:" + e.getCause());
                }
                break;
            }

            // Code 0 starts a self-renewing timer: scheduleCounterReset posts code 0 again, so
            // each run schedules the next.
            case 5:
                if (message.what == 0) {
                    scheduleCounterReset();
                } else {
                    Logger.error("Config", "unknown msg:" + message.what);
                }
                break;

            // Code 0 logs a connected network and calls b on the recorder target.
            case 6:
                if (message.what == 0) {
                    com.huawei.location.crowdsourcing.c_2 recorder = (com.huawei.location.crowdsourcing.c_2) target;
                    Logger.info("Recorder", "wifi connected, try upload");
                    recorder.b();
                    break;
                } else {
                    Logger.error("Recorder", "unknown msg:" + message.what);
                }
                break;

            // Code 1 passes a Location to f_2.b; a non-Location obj is logged and dropped.
            case 7:
                if (message.what == 1) {
                    Logger.info("Crowdsourcing", "handleMessage: LOCATION_CHANGED");
                    if (!(message.obj instanceof Location)) {
                        Logger.error("Crowdsourcing", "handleMessage not location obj");
                        return;
                    }
                    com.huawei.location.crowdsourcing.f_2.b((com.huawei.location.crowdsourcing.f_2) target, (Location) message.obj);
                    return;
                } else if (message.what == 0) {
                    Logger.info("Crowdsourcing", "begin init");
                    // Init is run with this handler's Looper; when it fails, a is called on the
                    // target and the Looper quits.
                    if (com.huawei.location.crowdsourcing.f_2.c((com.huawei.location.crowdsourcing.f_2) target, getLooper())) {
                        Logger.info("Crowdsourcing", "init finished");
                    } else {
                        Logger.error("Crowdsourcing", "init failed");
                        // quitSafely lets messages already due be handled but drops delayed ones,
                        // so no later tick of this handler runs after a failed init.
                        com.huawei.location.crowdsourcing.f_2.a((com.huawei.location.crowdsourcing.f_2) target);
                        getLooper().quitSafely();
                    }
                } else if (message.what == 2) {
                    // A failed MCC check tears down the same way as a failed init, ending this
                    // handler's Looper.
                    if (com.huawei.location.crowdsourcing.a_2.a.d(MccUtil.getMcc(com.huawei.location.crowdsourcing.f_2.l))) {
                        Logger.info("Crowdsourcing", "check mcc success");
                        return;
                    }
                    Logger.error("Crowdsourcing", "check mcc failed");
                    com.huawei.location.crowdsourcing.f_2.a((com.huawei.location.crowdsourcing.f_2) target);
                    getLooper().quitSafely();
                } else {
                    Logger.error("Crowdsourcing", "unknown msg:" + message.what);
                }
                break;

            case 8:
                if (message.what == 0) {
                    // Code 0 stores a Long from obj in field a of the target; any other obj type
                    // is logged and ignored.
                    if (!(message.obj instanceof Long)) {
                        Logger.error("WifiCollector", "handleMessage not location obj");
                        return;
                    }
                    ((com.huawei.location.crowdsourcing.g_2) target).a = (Long) message.obj;
                    return;
                }
                Logger.error("WifiCollector", "unknown msg:" + message.what);
                break;

            // Code 102 handles an Intent and then pushes the quit back; code 101 ends the thread,
            // so the thread lives until no intent has arrived for the quit delay.
            case 9: {
                int messageWhat = message.what;
                if (messageWhat == 101) {
                    // The null check makes a repeated 101 harmless once the thread has been quit
                    // and its reference cleared.
                    if (((ReceiverThread) target).thread != null) {
                        ((ReceiverThread) target).thread.quitSafely();
                        ((ReceiverThread) target).thread = null;
                    }
                } else if (messageWhat == 102) {
                    ((ReceiverThread) target).handleIntent((Intent) message.obj);
                    // Removing the pending 101 before re-posting keeps one quit pending, so each
                    // new intent restarts the delay instead of adding a second timer.
                    removeMessages(101);
                    // A non-positive quit delay becomes 0, which quits as soon as the queue
                    // reaches this message.
                    sendEmptyMessageDelayed(101, ((ReceiverThread) target).getQuitDelay() > 0 ? ((ReceiverThread) target).getQuitDelay() : 0L);
                }
                break;
            }

            case 10:
                // Only code 1005 is accepted; the null check keeps a missing message on the error
                // log path.
                if (message != null && message.what == 1005) {
                    ScreenStatus.isScreenOn();
                    Logger.trace();
                } else {
                    Logger.error("ScreenStatusBroadcastReceiver", "message error");
                }
            break;

            case 11: {
                // The base handleMessage does nothing, so calling it first has no effect on the
                // codes below.
                super.handleMessage(message);
                int what = message.what;
                // Code 1 reports at once only when analytics is already initialized, and clears
                // field d of the tracker in either case.
                if (what == 1) {
                    Logger.trace();
                    com.huawei.location.lite.common.report.b_2 tracker = (com.huawei.location.lite.common.report.b_2) target;
                    if (SdkHelper.isAnalyticsInitialized()) {
                        Logger.trace();
                        SdkHelper.reportNow();
                    }
                    tracker.d = false;
                } else if (what == 2) {
                    // Code 2 initializes analytics once; the AtomicBoolean short-circuits later
                    // requests after a success.
                    com.huawei.location.lite.common.report.b_2 tracker = (com.huawei.location.lite.common.report.b_2) target;
                    AtomicBoolean initialized = tracker.a;
                    if (initialized.get()) {
                        return;
                    }
                    // The analytics URL is looked up by the issuing country code; an empty result
                    // leaves the flag false, so a later code 2 tries again.
                    String countryCode = GrsApp.getInstance().getIssueCountryCode(AppContext.get());
                    String analyticsUrl = GrsHelper.getGrsUrl(countryCode, "HIANALYTICROUTE", "ROOT");
                    Logger.trace();
                    if (TextUtils.isEmpty(analyticsUrl)) {
                        Logger.info("LocationTracker", "initHiAnalytics  hiAnalyticsUrl is empty.");
                        initialized.set(false);
                        return;
                    }
                    Logger.info("LocationTracker", "initHiAnalytics begin.");
                    // The flag is set only when the SDK reports itself initialized after
                    // initAnalytics, so a silent failure also permits a retry.
                    String channel = AnalyticsConfig.getChannel();
                    SdkHelper.initAnalytics(AppContext.get(), analyticsUrl, channel);
                    if (SdkHelper.isAnalyticsInitialized()) {
                        initialized.set(true);
                    }
                    // g is called with c and then b on every code 2 that gets past the URL check,
                    // whether or not initialization succeeded.
                    tracker.g(tracker.c);
                    tracker.g(tracker.b);
                }
                break;
            }

            // Code 0 reports a timeout to the NlpClient target, passing true.
            case 12:
                com.google.android.gms.measurement.internal.a_2.x(new StringBuilder("msg.what="), message.what, "NLPClient");
                if (message.what == 0) {
                    NlpClient.handleTimeout((NlpClient) target, true);
                    return;
                }
                break;

            // Drives the combined Wi-Fi and cell scans with two self-renewing timers, code 0 for
            // Wi-Fi and code 1 for cell, plus code -1 for a timeout.
            case 13: {
                com.google.android.gms.measurement.internal.a_2.x(new StringBuilder("msg.what="), message.what, "WifiAndCell");
                int what = message.what;
                // On timeout the first-Wi-Fi flag is cleared, and the listener is told a result
                // exists if either cache is still valid.
                if (what == -1) {
                    WifiAndCellScanner scanner = (WifiAndCellScanner) target;
                    scanner.firstScanWifi = false;
                    if (ScanCache.getInstance().isCellCacheValid() || ScanCache.getInstance().isWifiCacheValid()) {
                        Logger.info("WifiAndCell", "handlerTimeout onScanResult");
                        scanner.listener.onScanResult();
                    }
                } else if (what == 0) {
                    WifiAndCellScanner scanner = (WifiAndCellScanner) target;

                    if (WifiAndCellScanner.isRunning(scanner)) {
                        // The next tick is scheduled before scanning, so a scan that never answers
                        // does not stop the 30000 ms cycle.
                        scanner.handler.removeMessages(0);
                        scanner.handler.sendEmptyMessageDelayed(0, 30000L);
                        boolean isWifiCacheValid = ScanCache.getInstance().isWifiCacheValid();
                        Logger.info("WifiAndCell", "isFirstScanWifi = " + scanner.firstScanWifi + ",isWifiCacheValid = " + isWifiCacheValid);
                        // On the first tick a valid Wi-Fi cache replaces one scan and the flag is
                        // cleared; every later tick asks for a scan.
                        if (scanner.firstScanWifi && isWifiCacheValid) {
                            scanner.firstScanWifi = false;
                        } else {
                            scanner.wifiScanner.requestScan(scanner.wifiCallback);
                        }
                    }
                } else if (what == 1) {
                    WifiAndCellScanner scanner = (WifiAndCellScanner) target;

                    if (WifiAndCellScanner.isRunning(scanner)) {
                        scanner.handler.removeMessages(1);
                        // Cell ticks use the scanner's own cellInterval instead of the fixed Wi-Fi
                        // period; the first tick may reuse a valid cell cache in the same way.
                        scanner.handler.sendEmptyMessageDelayed(1, scanner.cellInterval);
                        boolean isCellCacheValid = ScanCache.getInstance().isCellCacheValid();
                        Logger.info("WifiAndCell", "isFirstScanCell = " + scanner.firstScanCell + ", isCellCacheValid = " + isCellCacheValid);
                        if (scanner.firstScanCell && isCellCacheValid) {
                            scanner.firstScanCell = false;
                        } else {
                            scanner.cellScanner.requestScan(scanner.cellCallback);
                        }
                    }
                }
                break;
            }

            case 14:
                com.google.android.gms.measurement.internal.a_2.x(new StringBuilder("msg.what="), message.what, "OnlyCell");
                // Cell-only ticks continue only while network and location are both enabled;
                // otherwise no next tick is posted, so the timer stays stopped until code 0 is
                // sent again.
                if (message.what == 0) {
                    SingleScanner cellScanner = (SingleScanner) target;
                    if (NetworkUtil.isNetworkAvailable(AppContext.get()) && LocationUtil.isLocationEnabled(AppContext.get())) {
                        // With needScan false the tick ends without re-posting, which also ends
                        // the cycle.
                        if (cellScanner.needScan) {
                            cellScanner.handler.removeMessages(0);
                            cellScanner.handler.sendEmptyMessageDelayed(0, cellScanner.interval);
                            // While firstScan is set and the cell cache is valid, the tick skips
                            // scanning, but the next tick has already been scheduled above.
                            if (cellScanner.firstScan && ScanCache.getInstance().isCellCacheValid()) {
                                Logger.info("OnlyCell", "first scan, cached cell is valid");
                                return;
                            }
                            ((CellScanner) cellScanner.scanner).requestScan((CellScanCallback) cellScanner.callback);
                            Logger.info("OnlyCell", "requestScan cell");
                            return;
                        }
                        return;
                    }
                    Logger.info("OnlyCell", "network and location enable is false");
                }
                break;

            // Wi-Fi-only ticks follow the cell-only rules, with a fixed 30000 ms period in place
            // of the scanner's interval.
            case 15:
                com.google.android.gms.measurement.internal.a_2.x(new StringBuilder("msg.what="), message.what, "OnlyWifi");
                if (message.what == 0) {
                    SingleScanner wifiScanner = (SingleScanner) target;
                    if (NetworkUtil.isNetworkAvailable(AppContext.get()) && LocationUtil.isLocationEnabled(AppContext.get())) {
                        Logger.error("OnlyWifi", "isNeedScan is " + wifiScanner.needScan);
                        if (wifiScanner.needScan) {
                            wifiScanner.handler.removeMessages(0);
                            wifiScanner.handler.sendEmptyMessageDelayed(0, 30000L);
                            // The cached Wi-Fi results stand in for a scan only while firstScan is
                            // set.
                            if (wifiScanner.firstScan && ScanCache.getInstance().isWifiCacheValid()) {
                                Logger.info("OnlyWifi", "first scan, cached wifi is valid");
                                return;
                            }
                            ((WifiScanner) wifiScanner.scanner).requestScan((WifiScanCallback) wifiScanner.callback);
                            Logger.info("OnlyWifi", "requestScan wifi");
                            return;
                        }
                        return;
                    }
                    Logger.info("OnlyWifi", "gnssAndNet is false");
                }
                break;

            case 16:
                handleSdmMessage(message);
                break;

            case 17:
                if (message.what == 11) {
                    ((SdmSupportManager) target).onTimer();
                }
                break;

            default: {
                // Every type not matched above, including negative values, is treated as a
                // PlayerSession; nothing happens while its listener is null.
                PlaybackListener listener = ((PlayerSession) target).listener;
                if (listener != null) {
                    // Codes 5, 10, 15, 20, 125 and 135 are distinct, so at most one of these
                    // checks fires per message.
                    if (message.what == 5) {
                        listener.onStart();
                    }
                    if (message.what == 10) {
                        listener.onPause();
                    }
                    if (message.what == 15) {
                        listener.onResume();
                    }
                    if (message.what == 20) {
                        listener.onStop();
                    }
                    if (message.what == 125) {
                        ProgressInfo progressInfo = (ProgressInfo) message.obj;
                        listener.onProgress();
                    }
                    if (message.what == 135) {
                        listener.onComplete();
                    }
                }
                break;
            }
        }
    }

    /**
     * Resets the crowdsourcing counters when more than a day has passed since the stored reset
     * time, then posts code 0 timed for just after the next day boundary. Math.abs also triggers a
     * reset when the clock moves back by more than a day.
     */
    public final void scheduleCounterReset() {
        com.huawei.location.crowdsourcing.b_2 config = (com.huawei.location.crowdsourcing.b_2) this.target;
        long currentTimeMillis = System.currentTimeMillis();

        // counters are reset once a day (86400000 ms)
        if (Math.abs(currentTimeMillis - config.i) > 86400000L) {
            // The new reset time is saved under RESET_TIMESTAMP, and both counters are zeroed and
            // saved under WIFI_NUM and CELL_NUM.
            Logger.info("Config", "checkReset reset");
            config.i = currentTimeMillis;
            config.p.putLong("RESET_TIMESTAMP", currentTimeMillis).apply();

            Logger.info("Config", "reset Counters");
            config.g = 0;
            config.h = 0;
            config.p.putInt("WIFI_NUM", 0).putInt("CELL_NUM", config.h).apply();
        }
        // The extra 10000 ms makes the next tick land past the boundary, so its difference exceeds
        // 86400000 and the reset happens. Example: reset at T and now T+1000 gives
        // 86400000-1000+10000 = 86409000 ms; after a reset the wait is 86410000 ms.
        long delayed = (config.i + 86400000L) - currentTimeMillis + 10000L;

        Logger.info("Config", String.format(Locale.ENGLISH, "reset need wait %dms", delayed));
        // Re-posting code 0 on this handler keeps the type 5 branch running this method once per
        // cycle.
        sendEmptyMessageDelayed(0, delayed);
    }

    /**
     * Delivers every pending broadcast of the hub target. A snapshot is taken and the list cleared
     * under the lock, and receivers run outside it, so a receiver may queue new broadcasts during
     * delivery.
     */
    private void dispatchBroadcasts(Message message) {
        if (message.what == 1) {
            BroadcastHub hub = (BroadcastHub) target;
            // The loop repeats until the list is empty, so broadcasts queued by receivers during
            // this pass are delivered in the same message; that exit returns before reaching
            // super.
            while (true) {
                int size;
                PendingBroadcast[] pendingBroadcastArr;
                synchronized (hub.lock) {
                    size = hub.pending.size();
                    if (size <= 0) {
                        return;
                    }

                    pendingBroadcastArr = new PendingBroadcast[size];
                    hub.pending.toArray(pendingBroadcastArr);
                    hub.pending.clear();
                }

                for (PendingBroadcast pendingBroadcast : pendingBroadcastArr) {
                    ArrayList<ReceiverEntry> receivers = pendingBroadcast.receivers;
                    int receiverCount = receivers.size();

                    for (int i = 0; i < receiverCount; i++) {
                        ReceiverEntry entry = receivers.get(i);
                        // The dead flag is read at delivery time, so a receiver removed after
                        // queueing but before this pass is skipped.
                        if (!entry.dead) {
                            entry.receiver.onReceive(hub.context, pendingBroadcast.intent);
                        }
                    }
                }
            }
        }
        // Reached only for codes other than 1; the base Handler ignores them.
        super.handleMessage(message);
    }

    /**
     * Runs the Sdm state machine: code 4 registers a listener and GPS updates, 1 delivers a fix, 3
     * processes GNSS measurements with the stored fix, and 2 stops everything. These all run on
     * this Looper, so the Sdm fields change without locks in this code.
     */
    private void handleSdmMessage(Message message) {
        int what = message.what;
        // Code 1: a raw GPS fix from the registered location listener.
        if (what == 1) {
            Logger.info("Sdm", "handleMessage: LOCATION_CHANGED");
            if (!(message.obj instanceof Location)) {
                Logger.error("Sdm", "handleMessage not location obj");
                return;
            }
            Sdm sdm = (Sdm) target;
            Location location = (Location) message.obj;
            if (location == null) {
                Logger.info("Sdm", "location is null");
                return;
            }
            // a recent processed location is reported instead of the raw one
            if (sdm.e != null && SystemClock.elapsedRealtime() - sdm.o <= 2000L && sdm.m) {
                // Example: a stored location saved at elapsed 10000 ms with m set, and a raw fix
                // at 11500, gives 1500 <= 2000, so the stored one is sent; at 12500 the raw fix is
                // sent.
                SdmListener listener = sdm.d;
                if (listener != null) {
                    listener.onLocationChanged(sdm.e);
                }
            } else {
                SdmListener listener = sdm.d;
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
            // Either way the raw fix replaces the stored one and its time, and m is cleared, so
            // the stored location is sent again only after m is set true again.
            sdm.e = location;
            sdm.o = SystemClock.elapsedRealtime();
            sdm.m = Boolean.FALSE;
        } else if (what == 3) {
            // Code 3: GNSS measurements that need a recent fix from code 1.
            Logger.info("Sdm", "handleMessage: LOCATION_PROCESS");
            if (!(message.obj instanceof GnssMeasurementsEvent)) {
                Logger.error("Sdm", "handleMessage not GnssMeasurementsEvent obj");
                return;
            }
            Sdm sdm = (Sdm) target;
            GnssMeasurementsEvent gnssMeasurementEvent = (GnssMeasurementsEvent) message.obj;
            Location location = sdm.e;
            if (location == null) {
                Logger.error("Sdm", "location is null");
                return;
            }
            // A fix older than 15000 ms is discarded without running the support check or the stop
            // path. Example: fix at 100000, measurements at 116000 gives 16000, which is stale.
            if (SystemClock.elapsedRealtime() - sdm.o > 15000L) {
                Logger.error("Sdm", "location is invalidation");
                sdm.e = null;
                sdm.o = 0L;
                return;
            }
            SdmSupportManager support = sdm.p;
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            float speed = location.getSpeed();
            // Position and speed come from the stored fix, not from the measurement event.
            long currentTimeMillis = System.currentTimeMillis();
            // leaving this block without a result falls through to stopping the algorithm
            supportCheck:
            {
                String supportLog;
                // The full check runs at most once per 1000 ms of wall-clock time; in between, the
                // last value of support.supported is reused.
                if (currentTimeMillis - support.lastCheckTime > 1000L) {
                    support.lastCheckTime = currentTimeMillis;

                    // Each raw condition goes through support.smooth with its own history array,
                    // and only the four returned values take part in the decision.
                    boolean screenResult = support.smooth(support.screenHistory, ScreenStatus.isScreenOn());
                    HistoryRecord[] foregroundHistory = support.foregroundHistory;
                    String packageName = AppContext.get().getPackageName();
                    int permissionMode = PermissionUtil.mode;
                    Object systemService = AppContext.context.getSystemService(Context.ACTIVITY_SERVICE);
                    // true unless a foreground process belongs to this package
                    boolean inBackground;
                    // When the ActivityManager or its process list is missing, inBackground is
                    // false, so the app counts as foreground.
                    if (!(systemService instanceof ActivityManager)) {
                        Logger.error("PermissionUtil", "managerResult is not a instance of ActivityManager");
                        inBackground = false;
                    } else {
                        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) systemService).getRunningAppProcesses();
                        if (runningAppProcesses != null) {
                            inBackground = true;
                            for (ActivityManager.RunningAppProcessInfo next : runningAppProcesses) {
                                int importance = next.importance;
                                // A lower importance value is more important, so <= accepts that
                                // level and more important ones; above Android M a foreground
                                // service also counts.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                                        ? importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE
                                        : importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                    // This break leaves only the package loop; the outer loop goes
                                    // on, but nothing sets inBackground back to true.
                                    for (String processPackage : next.pkgList) {
                                        if (processPackage.equals(packageName)) {
                                            inBackground = false;
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            Logger.error("PermissionUtil", "runningProcesses is null");
                            inBackground = false;
                        }
                    }
                    // The smoothed value is true when the app is in the foreground.
                    boolean foregroundResult = support.smooth(foregroundHistory, !inBackground);
                    HistoryRecord[] arHistory = support.arHistory;
                    com.google.android.gms.measurement.internal.a_2.x(new StringBuilder("currentARType: "), support.activityType,
                            "SDMSupportManager");
                    int arType = support.activityType;
                    boolean arSupported;
                    // For activity types 3 and 7 the check passes with no config or with speed
                    // below the threshold b(); other types need a config and a speed below it.
                    // Example: threshold 5 and speed 6 fails both; with no config type 3 passes
                    // and others fail.
                    if (arType != 3 && arType != 7) {
                        com.huawei.location.sdm.a_2 sdmConfig = support.sdmConfig;
                        if (sdmConfig != null && speed < sdmConfig.b()) {
                            Logger.info("SDMSupportManager", "speed: " + speed);
                            arSupported = true;
                        } else {
                            arSupported = false;
                        }
                    } else {
                        com.huawei.location.sdm.a_2 sdmConfig = support.sdmConfig;
                        arSupported = sdmConfig == null || !(speed >= sdmConfig.b());
                    }
                    boolean arResult = support.smooth(arHistory, arSupported);
                    HistoryRecord[] tileHistory = support.tileHistory;
                    TileStoreManager tileStoreManager = support.tileStoreManager;
                    // The tile check passes once a fresh admin JSON of the position has been read.
                    boolean hasAdminJson = false;
                    if (tileStoreManager != null) {
                        // The position is written to static fields of TileStoreManager before the
                        // file check, for use by the update task queued below.
                        TileStoreManager.longitude = longitude;
                        TileStoreManager.latitude = latitude;
                        String storeDir = TileStoreManager.storeDir;
                        // An empty store dir gives a failing tile result and queues no update
                        // task.
                        if (TextUtils.isEmpty(storeDir)) {
                            Logger.info("TileStoreManager", "store dir is empty");
                        } else {
                            String adminJsonPath = com.google.android.gms.measurement.internal.a_2.o(storeDir, "CityAdminJson");
                            File file = new File(adminJsonPath);
                            if (file.exists()) {
                                // files older than a week are discarded
                                if (System.currentTimeMillis() - file.lastModified() > 604800000L) {
                                    // A stale file is deleted, not read, so this check fails until
                                    // a newer file appears.
                                    if (!file.delete()) {
                                        Logger.error("TileStoreManager", "Failed to delete old adminJson file.");
                                    }
                                } else {
                                    String jsonData = FileUtils.readToString(adminJsonPath);
                                    if (!TextUtils.isEmpty(jsonData)) {
                                        try {
                                            // The parsed AdminInfo is handed to ValueSink.accept;
                                            // a syntax error leaves hasAdminJson false.
                                            ValueSink.accept(JsonUtils.getJson().fromJson(AdminInfo.class, jsonData));
                                            hasAdminJson = true;
                                        } catch (JsonSyntaxException e) {
                                            Logger.error("TileStoreManager", "json syntax error");
                                        }
                                    }
                                }
                            }
                            Logger.info("TileStoreManager", "hasAdminJson is: " + hasAdminJson);
                            Logger.info("TileStoreManager", "set adminJson is null");
                            // A TileUpdateTask is queued on every check that reaches this point,
                            // whatever the file result.
                            TaskExecutor.instance.execute(new TileUpdateTask(tileStoreManager));
                            Logger.trace();
                        }
                    }
                    boolean tileResult = support.smooth(tileHistory, hasAdminJson);
                    // The app may use the algorithm only when all four smoothed checks pass; the
                    // ephemeris check below can still turn the result false.
                    boolean allSupported = screenResult && foregroundResult && arResult && tileResult;
                    support.supported = allSupported;
                    if (allSupported) {
                        EphModule ephModule = support.ephModule;
                        // A missing ephModule leaves the block without logging and takes the stop
                        // path below; supported keeps the true value just set.
                        if (ephModule == null) {
                            break supportCheck;
                        }
                        GpsTime gpsTime = new GpsTime(System.currentTimeMillis(), 0);
                        Logger.info("EphModule", "gpsTime = " + gpsTime.getGpsSeconds());
                        long gpsSeconds = gpsTime.getGpsSeconds();
                        boolean ephemerisReady;
                        // Ephemeris counts as valid while the current GPS second has not passed
                        // the stored expiry.
                        if (gpsSeconds <= EphModule.getExpireTime()) {
                            Logger.info("EphModule", "local ephemeris is valid");
                            ephemerisReady = true;
                        } else if (EphModule.refreshing) {
                            ephemerisReady = false;
                        } else if (System.currentTimeMillis() - EphModule.lastFailTime < 60000L) {
                            Logger.info("EphModule", "refreshEphemeris not ready");
                            ephemerisReady = false;
                        } else {
                            EphModule.refreshing = true;
                            EphRequest ephRequest = new EphRequest();
                            Logger.info("OnlineEphService", "get online eph data");
                            // If the request cannot be built, the host is empty, or any exception
                            // is caught, this empty response stays in place and isSuccess()
                            // decides the failure path. An empty answer parses to null, which
                            // takes that path too.
                            EphemerisResponse response = new EphemerisResponse();
                            // The request object is serialized with Gson and re-read as a
                            // JSONObject; a JSONException skips the HTTP call and keeps the empty
                            // response.
                            String requestJson = JsonUtils.getJson().toJson(ephRequest);
                            JSONObject requestObject = null;
                            try {
                                requestObject = new JSONObject(requestJson);
                            } catch (JSONException e) {
                                Logger.error("OnlineEphService", "doHttp, transfer to JSONException failed");
                            }
                            if (requestObject != null) {
                                try {
                                    RequestBody requestBody = new RequestBody(15);
                                    requestBody.json = requestObject;
                                    String bodyText;
                                    // Form format drops the last character of formBuilder; any
                                    // other format sends the JSON text.
                                    if (requestBody.format == 1) {
                                        if (!TextUtils.isEmpty(requestBody.formBuilder)) {
                                            StringBuilder form = requestBody.formBuilder;
                                            bodyText = form.substring(0, form.length() - 1);
                                        } else {
                                            bodyText = null;
                                        }
                                    } else {
                                        bodyText = requestBody.json.toString();
                                    }
                                    // An empty GRS host skips the request, so the empty response
                                    // decides the outcome below.
                                    String host = GrsHelper.getHostAddress("com.huawei.hms.location");
                                    if (TextUtils.isEmpty(host)) {
                                        Logger.error("OnlineEphService", "grsHostAddress is null");
                                    } else {
                                        String appPackageName = AppContext.get().getPackageName();
                                        // Each request gets a fresh random UUID for its header
                                        // object.
                                        MultiHandler headers = new MultiHandler(UUID.randomUUID().toString());
                                        headers.setPackageName(appPackageName);
                                        RequestBuilder builder = new RequestBuilder("/networklocation/v1/gnssData");
                                        builder.host = host;
                                        builder.headers = headers;
                                        builder.body = bodyText.getBytes();
                                        builder.contentType = "application/json; charset=utf-8";
                                        // The body is posted to the gnssData path and the reply
                                        // parsed into EphemerisResponse; exceptions caught below
                                        // leave the previous response in place.
                                        response = new NetworkClient(12).execute(builder.build())
                                                .parse(EphemerisResponse.class);
                                        Logger.info("OnlineEphService", "doHttp, response code is " + response.getApiCode());
                                    }
                                } catch (OnFailureException e) {
                                    Logger.error("OnlineEphService", "doHttp, OnFailureException: code is " + e.errorCode
                                            + ", msg is " + e.getMessage());
                                } catch (OnErrorException e) {
                                    Logger.error("OnlineEphService", "doHttp, OnErrorException: code is " + e.code
                                            + ", msg is " + e.msg);
                                } catch (Exception e) {
                                    Logger.error("OnlineEphService", "unknown exception");
                                }
                            }
                            if (response == null || !response.isSuccess()) {
                                Logger.info("EphModule", "get online ephemeris failed");
                                // Recording the failure time starts the 60000 ms wait checked
                                // above.
                                EphModule.lastFailTime = System.currentTimeMillis();
                                EphModule.refreshing = false;
                                ephemerisReady = false;
                            } else if (response.getBdsNav() != null && response.getGpsNav() != null) {
                                JSONArray gpsArray = EphModule.getGpsEphList(response);
                                JSONArray bdsArray = EphModule.getBdsEphList(response);
                                JSONArray galArray = EphModule.getGalEphList(response);
                                JSONArray gloArray = EphModule.getGloEphList(response);
                                // All four constellations must have entries before filtering;
                                // otherwise the response is dropped, which gives expiry 0 and a
                                // rejection below.
                                if (gpsArray.length() != 0 && bdsArray.length() != 0 && galArray.length() != 0
                                        && gloArray.length() != 0) {
                                    GpsTime now = new GpsTime(System.currentTimeMillis(), 0);
                                    // drop navigation entries whose reference time is too far from now
                                    GpsNav[] gpsNavs = NavParser.parseGps(gpsArray);
                                    // Walking backwards lets remove(index) drop an entry without
                                    // shifting the indices still to be visited; gpsNavs was parsed
                                    // before any removal, so its indices match.
                                    for (int index = gpsArray.length() - 1; index >= 0; index--) {
                                        GpsNav nav = gpsNavs[index];
                                        // Week numbers wrap at 1024, so the difference is folded
                                        // into -512..512. Example: now week 1030 and entry week 6
                                        // give 1024, folded to 0.
                                        int weekDiff = now.getWeek() - nav.getWeekNumber();
                                        if (weekDiff > 512) {
                                            Logger.info("EphModule", "weekNumberDiff > 512");
                                            weekDiff -= 1024;
                                        } else if (weekDiff < -512) {
                                            weekDiff += 1024;
                                        } else {
                                            Logger.info("EphModule", "between -512 and 512");
                                        }
                                        // With weekDiff within ±512 the product stays within
                                        // ±309657600, which fits in int.
                                        int weekSeconds = weekDiff * 604800;
                                        // The difference is folded into half a week either side.
                                        // Example: seconds of week 1000, toe 603000, same week:
                                        // -602000 + 604800 = 2800, within 7200, so the entry is
                                        // kept.
                                        int timeDiff = now.getSecondsOfWeek() + weekSeconds - nav.getToe();
                                        if (timeDiff > 302400) {
                                            timeDiff -= 604800;
                                        } else if (timeDiff < -302400) {
                                            timeDiff += 604800;
                                        } else {
                                            Logger.info("EphModule", "between half day");
                                        }
                                        if (Math.abs(timeDiff) > 7200) {
                                            Logger.error("EphModule", "gpsTime diff =" + timeDiff);
                                            gpsArray.remove(index);
                                        }
                                    }
                                    Logger.info("EphModule", "gpsNavs size = " + gpsNavs.length + ", gpsNavArray size = "
                                            + gpsArray.length());
                                    BdsNav[] bdsNavs = NavParser.parseBds(bdsArray);
                                    // BDS entries are compared by seconds of week only and kept
                                    // within 4200 s. Example: now 50000 and toe 46000 gives 4000,
                                    // kept; toe 45000 gives 5000, removed.
                                    for (int index = bdsArray.length() - 1; index >= 0; index--) {
                                        BdsNav nav = bdsNavs[index];
                                        long timeDiff = now.getSecondsOfWeek() - nav.getToe();
                                        if (timeDiff > 302400L) {
                                            timeDiff -= 604800L;
                                        } else if (timeDiff < -302400L) {
                                            timeDiff += 604800L;
                                        } else {
                                            Logger.info("EphModule", "between one week");
                                        }
                                        if (Math.abs(timeDiff) > 4200L) {
                                            Logger.error("EphModule", "BdsTime diff =" + timeDiff);
                                            bdsArray.remove(index);
                                        }
                                    }
                                    Logger.info("EphModule", "bdsNavs size = " + bdsNavs.length + ", bdsNavArrays size = "
                                            + bdsArray.length());
                                    GalileoNav[] galNavs = NavParser.parseGal(galArray);
                                    // Galileo uses the same seconds-of-week fold with a tighter
                                    // 1800 s window.
                                    for (int index = galArray.length() - 1; index >= 0; index--) {
                                        GalileoNav nav = galNavs[index];
                                        long timeDiff = now.getSecondsOfWeek() - nav.getToe();
                                        if (timeDiff > 302400L) {
                                            timeDiff -= 604800L;
                                        } else if (timeDiff < -302400L) {
                                            timeDiff += 604800L;
                                        } else {
                                            Logger.info("EphModule", "between one week");
                                        }
                                        if (Math.abs(timeDiff) > 1800L) {
                                            Logger.error("EphModule", "GalTime diff =" + timeDiff);
                                            galArray.remove(index);
                                        }
                                    }
                                    Logger.info("EphModule", "galNavs size = " + galNavs.length + ", galJSONArrays size = "
                                            + galArray.length());
                                    GlonassNav[] gloNavs = NavParser.parseGlo(gloArray);
                                    for (int index = gloArray.length() - 1; index >= 0; index--) {
                                        // GLONASS time comes from iod * 900 - 10800 within the
                                        // day, compared with now's second of the day and folded to
                                        // ±43200. Example: iod 40 gives 25200; now 111600 % 86400
                                        // = 25200 gives 0, kept.
                                        int timeDiff = (gloNavs[index].getIod() * 900 - 10800) % 86400 - now.getSecondsOfWeek() % 86400;
                                        if (timeDiff > 43200) {
                                            timeDiff -= 86400;
                                        } else if (timeDiff < -43200) {
                                            timeDiff += 86400;
                                        }
                                        if (Math.abs(timeDiff) > 1800) {
                                            Logger.error("EphModule", "GloTime diff =" + timeDiff);
                                            gloArray.remove(index);
                                        }
                                    }
                                    Logger.info("EphModule", "gloNavs size = " + gloNavs.length + ", gloJSONArrays size = "
                                            + gloArray.length());
                                    // Filtering may empty a constellation; all four must still
                                    // have entries, or the response is dropped.
                                    if (gpsArray.length() != 0 && bdsArray.length() != 0 && galArray.length() != 0
                                            && gloArray.length() != 0) {
                                        try {
                                            // The filtered arrays replace the lists in each nav
                                            // JSON, with GLONASS under gloNavItemList. A
                                            // JSONException stops the rewrite partway and is only
                                            // logged, and the response goes on to the expiry step.
                                            JSONObject gpsObject = new JSONObject(response.getGpsNav());
                                            gpsObject.put("ephList", gpsArray);
                                            response.setGpsNav(gpsObject.toString());
                                            JSONObject bdsObject = new JSONObject(response.getBdsNav());
                                            bdsObject.put("ephList", bdsArray);
                                            response.setBdsNav(bdsObject.toString());
                                            JSONObject galObject = new JSONObject(response.getGalNav());
                                            galObject.put("ephList", galArray);
                                            response.setGalNav(galObject.toString());
                                            JSONObject gloObject = new JSONObject(response.getGloNav());
                                            gloObject.put("gloNavItemList", gloArray);
                                            response.setGloNav(gloObject.toString());
                                        } catch (JSONException e) {
                                            Logger.error("EphModule", "filteringResponse JSONException");
                                        }
                                    } else {
                                        Logger.error("EphModule", "ephemeris is not valid");
                                        response = null;
                                    }
                                } else {
                                    Logger.error("EphModule", "parse response failed");
                                    response = null;
                                }
                                // The expiry is recomputed from the stored lists; an empty
                                // constellation gives 0, which the check below rejects.
                                long expireTime;
                                if (response != null) {
                                    JSONArray gpsList = EphModule.getGpsEphList(response);
                                    GpsNav[] gpsNavs = NavParser.parseGps(gpsList);
                                    JSONArray bdsList = EphModule.getBdsEphList(response);
                                    BdsNav[] bdsNavs = NavParser.parseBds(bdsList);
                                    JSONArray galList = EphModule.getGalEphList(response);
                                    GalileoNav[] galNavs = NavParser.parseGal(galList);
                                    JSONArray gloList = EphModule.getGloEphList(response);
                                    GlonassNav[] gloNavs = NavParser.parseGlo(gloList);
                                    if (gpsNavs.length == 0) {
                                        Logger.error("EphModule", "new eph data invalid no gps");
                                        expireTime = 0L;
                                    } else if (bdsNavs.length == 0) {
                                        Logger.error("EphModule", "new eph data invalid no bds");
                                        expireTime = 0L;
                                    } else if (galNavs.length == 0) {
                                        Logger.error("EphModule", "new eph data invalid no gal");
                                        expireTime = 0L;
                                    } else if (gloNavs.length != 0) {
                                        // The smallest toe, or iod for GLONASS, marks the earliest
                                        // entry, so it bounds how long each constellation stays
                                        // valid.
                                        int minGpsToe = gpsNavs[0].getToe();
                                        for (int index = 1; index < gpsNavs.length; index++) {
                                            minGpsToe = Math.min(gpsNavs[index].getToe(), minGpsToe);
                                        }
                                        int minBdsToe = bdsNavs[0].getToe();
                                        for (int index = 1; index < bdsNavs.length; index++) {
                                            minBdsToe = Math.min(minBdsToe, bdsNavs[index].getToe());
                                        }
                                        int minGalToe = galNavs[0].getToe();
                                        for (int index = 1; index < galNavs.length; index++) {
                                            minGalToe = Math.min(minGalToe, galNavs[index].getToe());
                                        }
                                        int minGloIod = gloNavs[0].getIod();
                                        for (GlonassNav nav : gloNavs) {
                                            minGloIod = Math.min(minGloIod, nav.getIod());
                                        }
                                        GpsTime current = new GpsTime(System.currentTimeMillis(), 0);
                                        int gpsWeek = current.getWeek();
                                        // Absolute GPS seconds are (rollover * 1024 + week) *
                                        // 604800 + toe + window, and the product is computed in
                                        // long, as it passes 2^31 from week 3551. Example: rollover
                                        // 2, week 100 and minGpsToe 3600 give 1299110400 + 3600 +
                                        // 7200 = 1299121200.
                                        long gpsExpireTime = (current.getRollover() * 1024 + gpsWeek) * 604800L + minGpsToe + 7200;
                                        int bdsWeek = current.getWeek();
                                        long bdsExpireTime = (current.getRollover() * 1024 + bdsWeek) * 604800L + minBdsToe + 4200;
                                        int gloWeek = current.getWeek();
                                        // GLONASS expiry is the start of the current day plus iod
                                        // * 900 - 10818 plus 1800 s. Example: rollover 2, week
                                        // 100, second of week 200000 (day 2), iod 40: 1299110400 +
                                        // 172800 + 25182 + 1800 = 1299310182.
                                        long gloWeekStart = (current.getRollover() * 1024 + gloWeek) * 604800L;
                                        int dayOfWeek = current.secondsOfWeek / 86400;
                                        long gloExpireTime = minGloIod * 900 - 10818 + (dayOfWeek * 86400 + gloWeekStart) + 1800;
                                        // An expiry more than 43200 s before the GPS second read
                                        // before the download is moved one day (86400 s) later.
                                        if (gpsSeconds - gloExpireTime > 43200L) {
                                            gloExpireTime += 86400L;
                                        }
                                        int galWeek = current.getWeek();
                                        // Galileo expiry adds its 1800 s window to the smallest
                                        // Galileo toe.
                                        long galExpireTime = (current.getRollover() * 1024 + galWeek) * 604800L + minGalToe + 1800;
                                        Logger.info("EphModule", "gpsExpireTime:" + gpsExpireTime + ", bdsExpireTime:" + bdsExpireTime
                                                + ", galExpireTime:" + galExpireTime + ", gloExpireTime:" + gloExpireTime);
                                        // The earliest of the four expiries bounds the whole
                                        // ephemeris.
                                        expireTime = Math.min(Math.min(Math.min(gpsExpireTime, bdsExpireTime), gloExpireTime), galExpireTime);
                                    } else {
                                        Logger.error("EphModule", "new eph data invalid no glo");
                                        expireTime = 0L;
                                    }
                                } else {
                                    expireTime = 0L;
                                }
                                // A new expiry is taken only if it is not earlier than the stored
                                // one and still in the future; an expiry of 0 always fails.
                                // Example: stored 1000 and new 900 is rejected and counted as a
                                // failure.
                                if (expireTime >= EphModule.expireTime && expireTime > gpsSeconds) {
                                    EphModule.expireTime = expireTime;
                                    // The accepted expiry is also written to preferences under
                                    // ephemeris_expire_time.
                                    new PreferenceStore("ephemeris_expire_time").putLong(EphModule.expireTime, "ephemeris_expire_time");
                                    Logger.info("EphModule", "get online ephemeris success");
                                    Encryptor encryptor = new Encryptor(3, 3);
                                    String responseJson = JsonUtils.getJson().toJson(response);
                                    String encrypted;
                                    // long data is encrypted in 4096 character chunks, one per line
                                    if (responseJson.length() > 4096) {
                                        // Example: 10000 characters give ceil(2.44) = 3 chunks:
                                        // 0-4096, 4096-8192, 8192-10000, each encrypted and
                                        // followed by a newline; short data is encrypted whole
                                        // with no newline.
                                        double chunkCount = Math.ceil((double) responseJson.length() / 4096.0);
                                        StringBuffer buffer = new StringBuffer();
                                        for (int index = 0; index < chunkCount; index++) {
                                            int start;
                                            int end;
                                            // The last chunk runs to the end of the string, so it
                                            // may be shorter than 4096 characters.
                                            if (index == chunkCount - 1.0) {
                                                start = index * 4096;
                                                end = responseJson.length();
                                            } else {
                                                start = index * 4096;
                                                end = start + 4096;
                                            }
                                            buffer.append(encryptor.encrypt(responseJson.substring(start, end), "LOCATION_LITE_SDK")
                                                    + "\n");
                                        }
                                        encrypted = buffer.toString();
                                    } else {
                                        encrypted = encryptor.encrypt(responseJson, "LOCATION_LITE_SDK");
                                    }
                                    // The encrypted response is stored before the flag is cleared
                                    // and readiness reported.
                                    EphemerisCache.save(encrypted);
                                    EphModule.refreshing = false;
                                    ephemerisReady = true;
                                } else {
                                    // A rejected expiry counts as a failure, so the next download
                                    // waits 60000 ms.
                                    ephemerisReady = false;
                                    EphModule.lastFailTime = System.currentTimeMillis();
                                    Logger.info("EphModule", "cloudtime is expired");
                                    EphModule.refreshing = false;
                                }
                            } else {
                                // Missing BDS or GPS data in a successful response is also a
                                // failure with the same wait.
                                Logger.info("EphModule", "get online ephemeris contains illegal arguments");
                                EphModule.lastFailTime = System.currentTimeMillis();
                                EphModule.refreshing = false;
                                ephemerisReady = false;
                            }
                        }
                        // The support flag ends up as the ephemeris result, since the four checks
                        // already passed.
                        support.supported = ephemerisReady;
                        supportLog = ephemerisReady ? "sdm is ok" : "sdm is bad caz EphModule not available";
                    } else {
                        supportLog = "sdm is bad caz after smooth:   screen[" + screenResult + "]; isForeground[" + foregroundResult
                                + "]; ar[" + arResult + "]; tile[" + tileResult + "]";
                    }
                } else {
                    // Within the 1000 ms window the previous decision is reused and only logged.
                    supportLog = "sdm check time support: " + support.supported;
                }
                Logger.info("SDMSupportManager", supportLog);
                if (support.supported) {
                    // The client is created on first use, and only when the chip is supported;
                    // otherwise this returns without taking the stop path.
                    if (sdm.i == null) {
                        if (ChipSupport.isSupported()) {
                            sdm.i = new SdmLocationClient(AppContext.get(), SdmParams.defaultParams);
                        }
                    }
                    SdmLocationClient sdmLocationClient = sdm.i;
                    if (sdmLocationClient == null) {
                        Logger.info("Sdm", "SdmLocationClient init failed");
                        return;
                    }
                    // A nonzero l takes the start path. A non-zero result from startLocation
                    // returns with l unchanged, so the next measurement tries to start again.
                    if (sdm.l != 0) {
                        if (sdmLocationClient.startLocation(sdm.k, sdm.r) != 0) {
                            return;
                        }
                        Logger.info("Sdm", "The algorithm is enabled");
                        // An n of 0 means no ephemeris has been pushed; otherwise it is compared
                        // with the current expiry to decide whether the client needs a fresh one.
                        long ephemerisTime = sdm.n;
                        boolean ephemerisCurrent = false;
                        if (ephemerisTime != 0L) {
                            ephemerisCurrent = ephemerisTime == EphModule.getExpireTime();
                        }
                        if (!ephemerisCurrent) {
                            sdm.n = EphModule.getExpireTime();
                            Ephemeris ephemeris = sdm.s.buildEphemeris();
                            sdm.i.updateEphemeris(ephemeris);
                        }
                        // A zero l makes later measurements take the running path.
                        sdm.l = 0;
                    } else {
                        long ephemerisTime = sdm.n;
                        if (ephemerisTime != 0L) {
                            if (ephemerisTime == EphModule.getExpireTime()) {
                                // With the pushed ephemeris still current, the measurements and
                                // fix go to i, and the fix and its time are stored again so the
                                // 15000 ms staleness check restarts.
                                sdm.i(gnssMeasurementEvent, location);
                                sdm.e = location;
                                sdm.o = SystemClock.elapsedRealtime();
                                return;
                            }
                        }
                        // When the expiry has changed, a fresh ephemeris is built from s and
                        // pushed before the measurements are processed.
                        sdm.n = EphModule.getExpireTime();
                        Ephemeris ephemeris = sdm.s.buildEphemeris();
                        sdm.i.updateEphemeris(ephemeris);
                    }
                    sdm.i(gnssMeasurementEvent, location);
                    sdm.e = location;
                    sdm.o = SystemClock.elapsedRealtime();
                    return;
                }
            }
            // Failing support stops the client once: l going from 0 to 1 calls stopLocation and
            // clears n so a restart pushes the ephemeris again. Later failures pin l at 2, so
            // stopLocation is not repeated and l does not grow. Example: 0 to 1 stops; 1 to 2 and
            // 2 to 3 both become 2.
            if (++sdm.l == 1) {
                SdmLocationClient sdmLocationClient = sdm.i;
                if (sdmLocationClient != null) {
                    sdmLocationClient.stopLocation();
                    sdm.n = 0L;
                }
            } else {
                sdm.l = 2;
            }
        } else if (what == 2) {
            // Code 2 stops only when obj equals the listener currently stored in d; any other
            // listener just logs begin and end.
            Logger.info("Sdm", "stop begin");
            if (!(message.obj instanceof SdmListener)) {
                Logger.error("Sdm", "handleMessage not SdmListener obj");
                return;
            } else if (((SdmListener) message.obj).equals(((Sdm) target).d)) {
                Sdm sdm = (Sdm) target;
                sdm.d = null;
                // The support history is reset so the smoothing starts afresh on the next start.
                sdm.p.reset();
                if (sdm.i != null) {
                    sdm.i.stopLocation();
                    // As on the unsupported stop: a restarted client is pushed the ephemeris again.
                    sdm.n = 0L;
                }
                Logger.info("Sdm", "The algorithm is disabled");
                // GPS updates of the listener kept in h are removed through the object reached
                // from its field a.
                com.huawei.location.sdm.d_2 locationListener = sdm.h;
                if (locationListener != null) {
                    locationListener.a.b.removeUpdates(locationListener);
                }
                Sdm.d(sdm);
                // Setting l to 1 makes the next supported measurement take the start path, while a
                // failing one does not call stopLocation a second time.
                sdm.l = 1;
                Sdm.l(sdm, Boolean.FALSE);
                Sdm.e(sdm);
                Sdm.a(sdm);
            }
            Logger.info("Sdm", "stop end");
        } else if (what != 4) {
            Logger.error("Sdm", "unknown msg:" + message.what);
        } else {
            // Code 4 registers GPS updates and stores the new listener.
            Logger.info("Sdm", "add listener");
            if (!(message.obj instanceof SdmListener)) {
                Logger.error("Sdm", "handleMessage not SdmListener obj");
                return;
            }
            SdmListener sdmListener = (SdmListener) message.obj;
            // When Sdm.f returns non-null, the message is ignored and the new listener is not
            // stored.
            if (Sdm.f((Sdm) target) != null) {
                return;
            }
            Sdm sdm = (Sdm) target;
            Sdm.k(sdm, new com.huawei.location.sdm.d_2(sdm));
            com.huawei.location.sdm.d_2 locationListener = Sdm.g(sdm);
            try {
                // Updates are requested every 1000 ms with no minimum distance and delivered on
                // this handler's Looper, so fixes arrive on the same thread as these messages.
                Sdm.c(locationListener.a).requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0.0f, locationListener, getLooper());
                Logger.info("Sdm", "location listener register success");
            } catch (SecurityException e) {
                Logger.error("Sdm", "LocationManager requestLocationUpdates throw SecurityException");
            } catch (IllegalArgumentException e) {
                Logger.error("Sdm", "LocationManager requestLocationUpdates throw IllegalArgumentException");
            } catch (Exception e) {
                Logger.error("Sdm", "LocationManager requestLocationUpdates throw other exception");
            }
            // These calls run even when registration failed and only a log line records the
            // exception.
            Sdm.b(sdm);
            Sdm.j(sdm, sdmListener);
            Logger.info("Sdm", "add listener success");
        }
    }
}
