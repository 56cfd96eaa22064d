package com.dallavan.hospital.nhfe;

import com.facebook.soloader.SoLoader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The host's part under Robolectric (which uses this class in place of AppApplication): Fresco's
 * SoLoader has no native library directory here, so it runs in its test mode. For a run of the
 * steps driver the device's stored settings live in target/device (or -Ddevice) between runs.
 */
public class TestAppApplication extends AppApplication {
    static final File DEVICE = new File(System.getProperty("device", "target/device"), "shared_prefs");

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        if (System.getProperty("steps") != null) {
            copy(DEVICE, new File(getDataDir(), "shared_prefs"));
        }
        super.onCreate();
    }

    static void copy(File from, File to) {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        to.mkdirs();
        try {
            for (File file : files) {
                Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
