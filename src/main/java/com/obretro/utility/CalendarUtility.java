/*
 * Gives month lengths and first weekdays for drawing a Gregorian month, plus the Chinese lunar
 * day, the zodiac animal and the sexagenary name of a year. getLunarDate also stores the lunar
 * year's leap month in the instance field leapMonth, so that field holds the result of the
 * instance's last call.
 */
package com.obretro.utility;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 公历月份信息与农历日期（农历换算用系统的 ChineseCalendar）
 */
public class CalendarUtility {

	private static final String[] LUNAR_DAYS = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
			"十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
			"廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};
	private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
	private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
	private static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
	private static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

	/** 最近一次 getLunarDate 所在农历年的闰月，0 为无闰月 */
	public int leapMonth = 0;

	public boolean isLeapYear(int year) {
		// Gregorian rule: 2024 and 2000 are leap years, but 1900 is not.
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/** month 为 1-12，0 当作上一年的 12 月 */
	public int getDaysOfMonth(boolean isLeapYear, int month) {
		switch (month) {
			case 2:
				return isLeapYear ? 29 : 28;
			case 4:
			case 6:
			case 9:
			case 11:
				return 30;
			default:
				return 31;
		}
	}

	/** 该月 1 日是星期几，0 为星期日 */
	public int getWeekdayOfMonth(int year, int month) {
		// GregorianCalendar months are zero-based and lenient, so month 0 becomes December of the
		// previous year; DAY_OF_WEEK counts Sunday as 1, hence the minus one.
		return new GregorianCalendar(year, month - 1, 1).get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * 公历日期对应的农历日，如 "初五"。isday 为 false 时农历初一显示月名，如 "正月"、"闰四月"。
	 * month 为 1-12，超出时顺延到上一年或下一年（0 为上一年 12 月，13 为下一年 1 月）。
	 */
	public String getLunarDate(int year, int month, int day, boolean isday) {
		ChineseCalendar lunar = new ChineseCalendar(new GregorianCalendar(year, month - 1, day).getTime());
		// ChineseCalendar's MONTH is zero-based, matching LUNAR_MONTHS. A leap month repeats the
		// number of the month before it and is told apart only by IS_LEAP_MONTH.
		int lunarMonth = lunar.get(ChineseCalendar.MONTH);
		boolean isLeap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
		int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		leapMonth = leapMonthOf(lunar);
		if (!isday && lunarDay == 1)
			return (isLeap ? "闰" : "") + LUNAR_MONTHS[lunarMonth];
		return LUNAR_DAYS[lunarDay - 1];
	}

	/** 该农历年的闰月（1-12），没有时为 0 */
	private static int leapMonthOf(ChineseCalendar date) {
		ChineseCalendar c = (ChineseCalendar) date.clone();
		int year = c.get(ChineseCalendar.EXTENDED_YEAR);
		c.set(ChineseCalendar.DAY_OF_MONTH, 1);
		c.set(ChineseCalendar.IS_LEAP_MONTH, 0);
		c.set(ChineseCalendar.MONTH, 0);
		// Walks month by month from the first month of the clone's lunar year and stops when the
		// year changes; 13 steps cover a year with a leap month. A leap fourth month has MONTH 3,
		// so 4 is returned.
		for (int i = 0; i < 13 && c.get(ChineseCalendar.EXTENDED_YEAR) == year; i++) {
			if (c.get(ChineseCalendar.IS_LEAP_MONTH) == 1)
				return c.get(ChineseCalendar.MONTH) + 1;
			c.add(ChineseCalendar.MONTH, 1);
		}
		return 0;
	}

	/** 生肖，如 2024 为 "龙" */
	public String animalsYear(int year) {
		// The double modulo keeps the index non-negative for years before 4: 2024 gives 2020 % 12
		// = 4, which is 龙.
		return ANIMALS[((year - 4) % 12 + 12) % 12];
	}

	/** 干支纪年，如 1984 为 "甲子" */
	public String cyclical(int year) {
		int num = year - 4;
		return GAN[(num % 10 + 10) % 10] + ZHI[(num % 12 + 12) % 12];
	}
}
