package com.obretro.utility;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BoboUtilityTest {

    private TimeZone saved;

    @Before
    public void utc() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void postTimesInSecondsMillisecondsOrTextAreShownInTheGivenFormat() {
        assertEquals("2014-03-20 05:37", BoboUtility.ConvertTimeDate("1395293844", "yyyy-MM-dd HH:mm"));
        assertEquals("2014-03-20 05:37", BoboUtility.ConvertTimeDate("1395293844000", "yyyy-MM-dd HH:mm"));
        assertEquals("2014-03-20 05:37", BoboUtility.ConvertTimeDate("2014-03-20 05:37:24", "yyyy-MM-dd HH:mm"));
        assertEquals("昨天", BoboUtility.ConvertTimeDate("昨天", "yyyy-MM-dd HH:mm"));
    }
}
