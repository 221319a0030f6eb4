/*
 * Plays a host app under Robolectric: installs the application as AppContext.context, uses
 * MultiHandler as a header builder, a config reader and an AES cipher, and inserts one work
 * progress row, printing each result.
 */
package example;

import android.app.Application;
import android.database.DatabaseUtils;

import app.common.AppContext;
import app.dispatch.MultiHandler;
import app.work.progress.CrossProcessLock;
import app.work.progress.InsertionAdapter;
import app.work.progress.WorkProgressRecord;
import data.WorkData;
import db.Database;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plays the host: sets the context, then calls a few jobs and prints what they return. */
@RunWith(RobolectricTestRunner.class)
public class UsageExample {
    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before anything else, so code that looks up the context through AppContext finds the
        // test application.
        AppContext.context = app;

        MultiHandler headers = new MultiHandler("request-42");
        headers.setCpInfo("cp-7");
        headers.setPackageName(app.getPackageName());
        System.out.println("headers: " + headers);

        String config = "{\"configuration_version\":\"3.0\",\"client\":{\"app_id\":\"old\"},"
                + "\"appInfos\":[{\"package_name\":\"demo\",\"client\":{\"app_id\":\"42\"}}]}";
        // Reads the JSON config for package "demo", the package_name that picks the matching
        // appInfos entry.
        MultiHandler reader = new MultiHandler(
                new ByteArrayInputStream(config.getBytes(StandardCharsets.UTF_8)), "demo");
        System.out.println("config /client/app_id: " + reader.getString("/client/app_id", "none"));

        // Kind 9 is the cipher, and the next print shows a second instance decrypting the first
        // one's output.
        String secret = new MultiHandler(9).encryptAes("hello, cipher", "");
        System.out.println("encrypted: " + secret);
        System.out.println("decrypted: " + new MultiHandler(9).decryptAes(secret, ""));

        Database database = new Database(app, "work.db");
        CrossProcessLock store = new CrossProcessLock(database, 0);
        ((InsertionAdapter) store.resource).insert(
                new WorkProgressRecord("spec-1", new WorkData(Collections.singletonMap("done", 50))));
        // The fresh test database holds only the row just inserted, so this prints 1.
        System.out.println("work progress rows: "
                + DatabaseUtils.queryNumEntries(database.getReadableDatabase(), "WorkProgress"));
    }
}
