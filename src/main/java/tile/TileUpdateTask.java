/*
 * Copies TileStoreManager's static position, not anything from the manager field, into an
 * AdminInfo and overwrites one JSON file. A failed write is logged, not thrown.
 */
package tile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.location.log.Logger;
import common.JsonUtils;

// Writes the current position as AdminInfo JSON to storeDir + "CityAdminJson".
public final class TileUpdateTask implements Runnable {
    public final TileStoreManager manager;

    public TileUpdateTask(TileStoreManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        AdminInfo info = new AdminInfo();
        info.longitude = TileStoreManager.longitude;
        info.latitude = TileStoreManager.latitude;
        // Plain concatenation, so storeDir must end with a separator: "/data/tiles/" gives
        // "/data/tiles/CityAdminJson".
        File file = new File(TileStoreManager.storeDir + "CityAdminJson");
        // Creates missing parent folders before writing; the result is ignored, and any failure
        // shows up as the IOException below.
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), JsonUtils.getJson().toJson(info).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.error("TileStoreManager", "write adminJson failed");
        }
    }
}
