/*
 * Checks LunarCalendar's solar-to-lunar and lunar-to-solar conversions against fixed calendar
 * days, including a leap month and the flag that marks it. Each conversion returns a
 * LunarCalendarData whose fields the two helpers compare.
 */
package com.weltelor.fpactivity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Solar and Korean lunar dates both ways, on known days: Seollal 2024, the leap 2nd month of
 * 2023 and Chuseok 2025.
 */
@RunWith(RobolectricTestRunner.class)
public class LunarCalendarTest {

    @Test
    public void convertsKnownDatesBothWays() {
        // A single instance serves every conversion in the test.
        LunarCalendar lunar = new LunarCalendar();

        // Seollal 2024: solar 2024-02-10 = lunar 2024-01-01; the day before is still lunar 2023.
        assertLunar(lunar.SolarToLunar(2024, 2, 10), 2024, 1, 1, false);
        // One day earlier still falls on the 30th of the twelfth lunar month of the previous lunar
        // year.
        assertLunar(lunar.SolarToLunar(2024, 2, 9), 2023, 12, 30, false);
        assertSolar(lunar.LunarToSolar(2024, 1, 1, false), 2024, 2, 10);

        // 2023 had a leap 2nd month: regular 2-1 = solar 2023-02-20, leap 2-1 = solar 2023-03-22.
        assertLunar(lunar.SolarToLunar(2023, 2, 20), 2023, 2, 1, false);
        // Solar days a month apart map to the same lunar 2-1 and differ only in the leap flag.
        assertLunar(lunar.SolarToLunar(2023, 3, 22), 2023, 2, 1, true);
        assertSolar(lunar.LunarToSolar(2023, 2, 1, true), 2023, 3, 22);
        assertSolar(lunar.LunarToSolar(2023, 2, 1, lunar.IsLeapYear(2023)), 2023, 2, 20);

        // Chuseok 2025: lunar 8-15 = solar 2025-10-06; 2025 has no leap 8th month.
        assertLunar(lunar.SolarToLunar(2025, 10, 6), 2025, 8, 15, false);
        assertSolar(lunar.LunarToSolar(2025, 8, 15, false), 2025, 10, 6);
        // The test requires that asking for a leap 8th month in 2025 returns the same solar day as
        // the regular 8th month.
        assertSolar(lunar.LunarToSolar(2025, 8, 15, true), 2025, 10, 6);
    }

    /**
     * The lunar year must be found in both m_YearLunar and m_Year, and m_IsYoonDal carries the
     * leap flag.
     */
    private static void assertLunar(LunarCalendarData data, int year, int month, int day, boolean leap) {
        assertEquals(year, data.m_YearLunar);
        assertEquals(year, data.m_Year);
        assertEquals(month, data.m_Month);
        assertEquals(day, data.m_Day);
        assertEquals(leap, data.m_IsYoonDal);
    }

    /**
     * Only the solar year, month and day are compared; m_YearLunar and the leap flag are not
     * checked.
     */
    private static void assertSolar(LunarCalendarData data, int year, int month, int day) {
        assertEquals(year, data.m_Year);
        assertEquals(month, data.m_Month);
        assertEquals(day, data.m_Day);
    }
}
