/*
 * Builds a six-week calendar grid for one month and marks its rest and booked days. The
 * constructor turns a month offset into a year and month, then getCalendar and getweek fill
 * dayNumber with "day.lunarDay" strings: the last days of the previous month, then the shown
 * month, then the first days of the next. getCount trims the grid to whole weeks, and getView
 * colours each cell from the shared fields dayOfWeek, daysOfMonth and currentFlag. getView also
 * overlays labels from workTimeInfo, which it reads at each bind.
 */
package com.obretro.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.core.data.WorkDataInfo;
import com.obretro.utility.CalendarUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: CalendarAdapter
 * @Description: 日历适配器
 */
public class CalendarAdapter extends BaseAdapter {
    private List<WorkDataInfo.WorkTimeInfo> workTimeInfo; //休息、被预约的日期
    private boolean isLeapyear = false;  //是否为闰年
    private int daysOfMonth = 0;      //某月的天数
    private int dayOfWeek = 0;        //具体某一天是星期几
    private int lastDaysOfMonth = 0;  //上一个月的总天数
    /**
     * One string per cell for six weeks of seven days; getView shows only the part before the
     * first dot.
     */
    private String[] dayNumber = new String[42];  //一个gridview中的日期存入此数组中
    private CalendarUtility sc = null;
    private Resources res = null;
    private Drawable drawable = null;

    private String currentYear = "";
    private String currentMonth = "";
    private String currentDay = "";

    private SimpleDateFormat sdf;

    /**
     * Set by getweek only when the shown year and month are the system's, and -1 otherwise, so no
     * cell then gets today's marks.
     */
    private int currentFlag = -1;     //用于标记当天
    private String showYear = "";   //用于在头部显示的年份
    private String showMonth = "";  //用于在头部显示的月份
    private String animalsYear = "";
    private String leapMonth = "";   //闰哪一个月
    private String cyclical = "";   //天干地支

    private String sysDate = ""; //系统当前时间
    private String sys_year = "";
    private String sys_month = "";
    private String sys_day = "";

    private Context context;

    private CalendarAdapter() {
        Date date = new Date();
        // Unpadded pattern so sys_month and sys_day equal String.valueOf(int) in getweek, for
        // example "3" and not "03".
        sdf = new SimpleDateFormat("yyyy-M-d");
        sysDate = sdf.format(date);  //当期日期
        sys_year = sysDate.split("-")[0];
        sys_month = sysDate.split("-")[1];
        sys_day = sysDate.split("-")[2];

    }

    private CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) {
        this();
        this.context = context;
        sc = new CalendarUtility();
        res = rs;
        int stepYear = year_c + jumpYear;
        int stepMonth = month_c + jumpMonth;
        if (stepMonth > 0) {
            //往下一个月滑动
            if (stepMonth % 12 == 0) {
                // A multiple of 12 lands on December of the year before: month 11 plus 1 gives 12,
                // so year_c and month 12; a stepMonth of 24 gives year_c + 1 and December.
                stepYear = year_c + (stepMonth / 12) - 1;
                stepMonth = 12;
            } else {
                // For example month 12 plus 1 gives 13, so year_c + 1 and month 1.
                stepYear = year_c + stepMonth / 12;
                stepMonth = stepMonth % 12;
            }
        } else {
            //往上一个月滑动
            stepYear = year_c - 1 + stepMonth / 12;
            // With stepMonth at or below 0 the year drops one more: from January with -1,
            // stepMonth 0 gives December of year_c - 1; with -13, stepMonth -12 gives December of
            // year_c - 2.
            stepMonth = stepMonth % 12 + 12;
            if (stepMonth % 12 == 0) {

            }
        }

        currentYear = String.valueOf(stepYear);  //得到跳转到的年份
        currentMonth = String.valueOf(stepMonth);  //得到跳转到的月份
        currentDay = String.valueOf(day_c);  //得到当前日期是哪天

        // Fills the fields that getCount and getView read; nothing else in this class recomputes
        // them.
        getCalendar(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
    }

    /**
     * Shows the month monthOffset months after year/month, marking the rest and booked days of
     * workTimeInfo (the caller's list, read at each bind).
     */
    public CalendarAdapter(Activity activity, List<WorkDataInfo.WorkTimeInfo> workTimeInfo, Resources rs, int monthOffset, int year, int month) {
        // The offset is passed as a month step with no year step.
        this(activity, rs, monthOffset, 0, year, month, 1);
        // Assigned after the grid is built; getView skips the marks while it is null or empty.
        this.workTimeInfo = workTimeInfo;
    }

    @Override
    public int getCount() {

        //特殊月份处理
        if (dayOfWeek == 0 && daysOfMonth == 28) {
            return 28;
        } else if (dayOfWeek >= 1 && daysOfMonth == 28) {
            return 35;
        } else if (daysOfMonth == 29) {
            return 35;
        } else if (dayOfWeek <= 5 && daysOfMonth == 30) {
            return 35;
        } else if (dayOfWeek == 6 && daysOfMonth == 30) {
            return 42;
        } else if (dayOfWeek <= 4 && daysOfMonth == 31) {
            return 35;
        } else if (dayOfWeek >= 5 && daysOfMonth == 31) {
            return 42;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_restday_calendar_item, null);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.activity_rest_calendar_item_tv);
        String d = dayNumber[position].split("\\.")[0];
        // Clears the circle a recycled view may still carry from another day.
        textView.setBackgroundDrawable(null);

        // 日期(阳历)
        if ((position < daysOfMonth + dayOfWeek) && (position >= dayOfWeek)) {
            textView.setText(d);
            textView.setTextColor(Color.BLACK);
            if (currentFlag > position) {
                drawable = res.getDrawable(R.drawable.cir_rest_day);  //设置
                textView.setBackgroundDrawable(drawable);
            } else if (currentFlag == position) {
                textView.setTextColor(res.getColor(R.color.redfont));
                drawable = res.getDrawable(R.drawable.cir_rest_day);
                textView.setBackgroundDrawable(drawable);
            }
        } else {
            // 当月显示日期以外的其他月份的前几天和后几天的阳历日期
            textView.setText(d);
            // Days of the neighbouring months show in light gray, without a circle.
            textView.setTextColor(res.getColor(R.color.helper_gray_font_light));
        }

        if (workTimeInfo != null && workTimeInfo.size() > 0) {
            int startPosition = getStartIndex();
            int endPosition = getEndIndex();

            // With start at dayOfWeek + 7 and end at dayOfWeek + daysOfMonth + 6, this test
            // reduces to the shown month's cells; for example, with dayOfWeek 3 and 30 days, cells
            // 3 to 32.
            if (startPosition <= position + 7 && position <= endPosition - 7) {

                String scheduleDay = d;
                String scheduleYear = getYear();
                String scheduleMonth = getMonth();
                String scheduleData = null;

                try {
                    // Rebuilds the cell's date and pads it, so 2020-3-5 becomes "2020-03-05". If
                    // parsing fails, scheduleData stays null and the lookups below use a null
                    // date.
                    Date dataTemp = new SimpleDateFormat("yyyy-M-d").parse(scheduleYear + "-" + scheduleMonth + "-" + scheduleDay);
                    scheduleData = new SimpleDateFormat("yyyy-MM-dd").format(dataTemp);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                WorkDataInfo.WorkTimeInfo restTemp = new WorkDataInfo.WorkTimeInfo(scheduleData, 1);
                WorkDataInfo.WorkTimeInfo orderTemp = new WorkDataInfo.WorkTimeInfo(scheduleData, 2);
                WorkDataInfo.WorkTimeInfo oRestTemp = new WorkDataInfo.WorkTimeInfo(scheduleData, 3);

                // contains matches through WorkTimeInfo's equals. Types 1 and 3 both show the rest
                // label, and type 2 shows the booked label.
                if (workTimeInfo.contains(restTemp) || workTimeInfo.contains(oRestTemp)) {
                    String tempString = scheduleDay + "\n休息";
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(tempString);
                    // The day and the newline, everything but the last two characters, show at
                    // 0.9; the two-character label shows at 0.7.
                    spannableString.setSpan(new RelativeSizeSpan(0.9f), 0, tempString.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new RelativeSizeSpan(0.7f), tempString.length() - 2, tempString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundDrawable(res.getDrawable(R.drawable.cir_deep_rest_day));
                    textView.setText(spannableString);
                }

                // Runs after the rest check, so on a day that has both, the booked look wins.
                if (workTimeInfo.contains(orderTemp)) {
                    String tempString = scheduleDay + "\n被预约";
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(tempString);
                    spannableString.setSpan(new RelativeSizeSpan(0.9f), 0, tempString.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new RelativeSizeSpan(0.6f), tempString.length() - 3, tempString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundDrawable(res.getDrawable(R.drawable.cir_red_rest_day));
                    textView.setText(spannableString);

                    // Today, when booked, keeps the red circle but shows gray text in place of
                    // white.
                    if (currentFlag == position) {
                        textView.setTextColor(res.getColor(R.color.gray_divider));
                        textView.setBackgroundDrawable(res.getDrawable(R.drawable.cir_red_rest_day));
                    }
                }
            }
        }
        return convertView;
    }

    public void getCalendar(int year, int month) {

        isLeapyear = sc.isLeapYear(year);                     //是否为闰年
        daysOfMonth = sc.getDaysOfMonth(isLeapyear, month);   //某月的总天数
        dayOfWeek = sc.getWeekdayOfMonth(year, month);//某月第一天为星期几
        // The previous month's length, taken with this year's leap flag, numbers the leading cells
        // in getweek.
        lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month - 1);    //上一个月的总天数

        getweek(year, month);

    }

    //将一个月中的每一天的值添加入数组dayNuber中
    private void getweek(int year, int month) {
        int i;
        String lunarDay = "";
        String day = "";
        for (i = 0; i < dayNumber.length; i++) { //调用CalendarUtility类的getLunarDate方法获取农历日期

            if (i < dayOfWeek) {   //前一个月
                // temp is the first previous-month day shown: with lastDaysOfMonth 31 and
                // dayOfWeek 3, cells 0 to 2 show 29, 30 and 31.
                int temp = lastDaysOfMonth - dayOfWeek + 1;
                lunarDay = sc.getLunarDate(year, month - 1, temp + i, false);
                dayNumber[i] = (temp + i) + "." + lunarDay;

            } else if (i < daysOfMonth + dayOfWeek) { //本月
                day = String.valueOf(i - dayOfWeek + 1); //得到的日期
                lunarDay = sc.getLunarDate(year, month, i - dayOfWeek + 1, false);
                dayNumber[i] = (i - dayOfWeek + 1) + "." + lunarDay;
                //对于当前月才去标记当前日期
                if (sys_year.equals(String.valueOf(year)) && sys_month.equals(String.valueOf(month)) && sys_day.equals(day)) {
                    currentFlag = i;
                }

                // These are rewritten with the same values on each day of the month; getView
                // builds the dates it looks up from showYear and showMonth.
                setShowYear(String.valueOf(year));
                setShowMonth(String.valueOf(month));
                setAnimalsYear(sc.animalsYear(year));
                setLeapMonth(sc.leapMonth == 0 ? "" : String.valueOf(sc.leapMonth));
                setCyclical(sc.cyclical(year));
            } else {   //下一个月
                // Next-month cells count from 1: with dayOfWeek 3 and 30 days, cell 33 shows 1.
                lunarDay = sc.getLunarDate(year, month + 1, i - daysOfMonth - dayOfWeek + 1, false);
                dayNumber[i] = (i - daysOfMonth - dayOfWeek + 1) + "." + lunarDay;
            }
        }

        String abc = "";
        for (i = 0; i < dayNumber.length; i++) {
            abc = abc + dayNumber[i] + ":";
        }
    }

    /**
     * 点击每一个item时返回item中的日期
     *
     * @param position
     * @return
     */
    public String getDayText(int position) {
        // Returns the whole "day.lunarDay" string, not only the day number.
        return dayNumber[position];
    }

    /**
     * 得到当天在gridView中的位置
     *
     * @return
     */
    public int getCurrentFlag() {
        return currentFlag;
    }

    /**
     * 得到当前月的第一天在 MonthItem中的位置
     */
    public int getStartIndex() {
        // The first day's cell index plus 7; getView takes the 7 back off in its range test.
        return dayOfWeek + 7;
    }

    /**
     * 得到当前月的最后一天在 MonthItem中的位置
     */
    public int getEndIndex() {
        // The last day's cell index plus 7, for example 3 + 30 + 7 - 1 = 39.
        return (dayOfWeek + daysOfMonth + 7 - 1);
    }

    /**
     * 得到当前显示的 年份
     */
    public String getYear() {
        // Set while the constructor runs getweek, and empty before that.
        return showYear;
    }

    public void setShowYear(String showYear) {
        this.showYear = showYear;
    }

    /**
     * 得到当前显示的月份
     */
    public String getMonth() {
        return showMonth;
    }

    public void setShowMonth(String showMonth) {
        this.showMonth = showMonth;
    }

    public void setAnimalsYear(String animalsYear) {
        this.animalsYear = animalsYear;
    }

    /**
     * 设置闰月
     */
    public void setLeapMonth(String leapMonth) {
        this.leapMonth = leapMonth;
    }

    /**
     * 设置天干地支
     *
     * @param cyclical
     */
    public void setCyclical(String cyclical) {
        this.cyclical = cyclical;
    }

}
