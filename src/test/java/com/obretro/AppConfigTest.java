package com.obretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void userComesFromCfgmanAndTheCityPickedIsSavedThere() {
        App.context = RuntimeEnvironment.getApplication();
        Cfgman cfgman = Cfgman.Instance(App.context);
        cfgman.uid = null;
        assertFalse(AppConfig.getInstance().isLoggedIn());

        cfgman.uid = "session";
        cfgman.userRealID = "u7";
        cfgman.iCity = 3;
        assertEquals("session", AppConfig.getUser().uid);
        assertEquals("u7", AppConfig.getInstance().userId);
        assertEquals(3, AppConfig.getInstance().cityId);

        AppConfig.getInstance().cityId = 12;
        AppConfig.getInstance().cityName = "Chaoyang";
        AppConfig.getInstance().save();
        assertEquals(12, cfgman.iCity);
        assertEquals("Chaoyang", cfgman.detailCity);
        assertTrue(AppConfig.getInstance().isLoggedIn());
        Cfgman.cfgman = null;
    }
}
