package com.dallavan.hospital.nhfe;

import com.facebook.soloader.SoLoader;

/**
 * The host's part under Robolectric (which uses this class in place of AppApplication): Fresco's
 * SoLoader has no native library directory here, so it runs in its test mode.
 */
public class TestAppApplication extends AppApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
