package com.obretro.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarUtilityTest {

    @Test
    public void lunarNewYearShowsTheMonthNameAndOtherDaysTheDay() {
        CalendarUtility sc = new CalendarUtility();
        assertEquals("正月", sc.getLunarDate(2024, 2, 10, false));
        assertEquals("初一", sc.getLunarDate(2024, 2, 10, true));
        assertEquals("初五", sc.getLunarDate(2024, 2, 14, false));
        assertEquals(0, sc.leapMonth);
    }

    @Test
    public void aLeapMonthIsNamedAndRemembered() {
        CalendarUtility sc = new CalendarUtility();
        // 2023-03-22 begins the leap second month of the lunar year 2023.
        assertEquals("闰二月", sc.getLunarDate(2023, 3, 22, false));
        assertEquals(2, sc.leapMonth);
    }

    @Test
    public void monthZeroIsDecemberOfThePreviousYear() {
        CalendarUtility sc = new CalendarUtility();
        assertEquals(31, sc.getDaysOfMonth(false, 0));
        // 2024-12-31 is the first of the lunar twelfth month.
        assertEquals("腊月", sc.getLunarDate(2025, 0, 31, false));
    }
}
