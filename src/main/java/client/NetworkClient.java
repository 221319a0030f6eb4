package client;

import app.location.log.Logger;
import cache.ScanCache;
import common.JsonUtils;
import http.RequestBuilder;
import net.OnErrorException;
import net.OnFailureException;
import scan.WifiAndCellScanner;
import wifiscan.WifiScanCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Kind 10: the wifi scan callback of the WifiAndCellScanner in payload. Kind 12: an HTTP client;
 * execute keeps the response text in payload for parse.
 */
public final class NetworkClient implements WifiScanCallback {
    public final int kind;
    public Object payload;

    public NetworkClient(int kind) {
        this.kind = kind;
    }

    public NetworkClient(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void onWifiScanResult(List list) {
        // A null or empty list leaves needWifiScan unchanged.
        if (list == null || list.isEmpty()) {
            Logger.error("WifiAndCell", "wifiInfoList is empty");
            return;
        }
        WifiAndCellScanner scanner = (WifiAndCellScanner) payload;
        scanner.wifiBuffer.results = list;
        ScanCache.getInstance().submit(scanner.wifiBuffer);
        scanner.needWifiScan = false;
    }

    /**
     * POSTs the body to host + path with the header map of the request's kind-7 MultiHandler.
     * Throws OnFailureException when the exchange fails and OnErrorException for status 400 and up.
     */
    public NetworkClient execute(RequestBuilder request) throws OnFailureException, OnErrorException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.host + request.path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            for (Map.Entry<?, ?> header : ((Map<?, ?>) request.headers.payload).entrySet()) {
                connection.setRequestProperty((String) header.getKey(), (String) header.getValue());
            }
            if (request.contentType != null) {
                connection.setRequestProperty("Content-Type", request.contentType);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.body);
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new OnErrorException(code, connection.getResponseMessage());
            }
            try (InputStream in = connection.getInputStream()) {
                payload = app.agc.io.StreamReader.readString(in);
            }
            return this;
        } catch (IOException e) {
            throw new OnFailureException(-1, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // Throws gson's JsonSyntaxException when the response text does not fit the type.
    public <T> T parse(Class<T> type) {
        return JsonUtils.getJson().fromJson(type, (String) payload);
    }
}
