/*
 * Shows a month grid for today's month and the month after it. The user can tap days after today
 * to switch them between rest and not-rest, edit weekly rest days and working hours, and send
 * everything back through OrderService. Loading and saving go through DataTask: tag 0 fetches one
 * month's per-date status list into workTimeInfo, and tag 1 joins that list into comma strings and
 * commits it. The load callback does not touch views; it posts message 0 to HandleMessage to
 * refresh the grid and labels, and a successful commit posts message 1 to finish. CalendarAdapter
 * reads the activity's workTimeInfo in every getView, so editing or replacing that list and then
 * calling notifyDataSetChanged is how status redraws.
 */
package com.obretro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.obretro.R;
import com.obretro.core.client.OrderService;
import com.obretro.core.data.WorkDataInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.ui.widget.RestDateDialog;
import com.obretro.ui.widget.RestTimeDialog;
import com.obretro.utility.BoboUtility;
import com.obretro.utility.CalendarUtility;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.obretro.utility.DateUtils;

/**
 * @Title: RestDaysActivity.java
 * @Description:休息日设置界面
 */
public class RestDaysActivity extends BaseActivity {

    @ViewInject(R.id.activity_rest_calendar_gridview)
    private GridView calendar;
    @ViewInject(R.id.activity_rest_calendar_center)
    private TextView calendarCenter;
    @ViewInject(R.id.activity_rest_calendar_left)
    private ImageButton calendarLeft;
    @ViewInject(R.id.activity_rest_calendar_right)
    private ImageButton calendarRight;
    @ViewInject(R.id.mRestCalendarTimeLabel)
    private TextView mRestCalendarTimeLabel;
    @ViewInject(R.id.mRestCalendarDataLabel)
    private TextView mRestCalendarDataLabel;

    private GestureDetector gestureDetector;
    private CalendarAdapter calendarAdapter;
    /**
     * Month offset from today's month that is passed to CalendarAdapter; onChangeCalendarPage
     * keeps it at 0 or 1, stepping it together with isCurrentMonth.
     */
    private int jumpMonth;
    private int jumpYear;
    /**
     * Today's year, month and day as plain ints (month 1-12, no zero padding), parsed from
     * currentDate in initData.
     */
    private int year_c;
    private int month_c;
    private int day_c;
    private String currentDate;
    /**
     * True while today's month is shown. Forward paging only acts when this is true and backward
     * paging only when it is false, so the user moves between exactly two months.
     */
    private boolean isCurrentMonth;//是否为当前月

    /**
     * Null until the first load returns data; the dialog and save click paths check it for null
     * before reading week or work hours from it.
     */
    private WorkDataInfo mWorkDataInfo;
    /**
     * Per-date status entries for the loaded month; replaced on each load, edited by taps in
     * onItemClick, and read by CalendarAdapter.getView and commitWorkTime.
     */
    private List<WorkDataInfo.WorkTimeInfo> workTimeInfo;

    /**
     * Created in initData on the thread running onCreate, so posted messages are handled on that
     * thread; pending messages are cleared in onDestroy.
     */
    private HandleMessage handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_rest_days);
        // initData must run before initView because it sets year_c, month_c and day_c, which the
        // adapter built in initView needs.
        initData();
        initView();
    }

    /**
     * @Title: initData
     * @Description: 初始化数据
     * @return:void
     */
    private void initData() {

        Date date = new Date();
        workTimeInfo = new ArrayList<WorkDataInfo.WorkTimeInfo>();
        handler = new HandleMessage(this);

        // Today is formatted as zero-padded yyyy-MM-dd and split on '-' into three ints, e.g. a
        // month of "03" parses to 3.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = sdf.format(date);

        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);

        isCurrentMonth = true;

        // run() is invoked directly rather than start(), so the load request is issued on this
        // thread; the month key here is zero-padded yyyy-MM.
        new DataTask((new SimpleDateFormat("yyyy-MM")).format(date)).run();
    }

    /**
     * @Title: initView
     * @Description: 初始化UI
     * @return:void
     */
    private void initView() {
        // The detector turns horizontal flings on the grid or the activity into month changes
        // through onChangeCalendarPage.
        gestureDetector = new GestureDetector(onCreateOnGestureListener());
        // jumpMonth is still 0 here, so the first grid shows today's month.
        calendarAdapter = new CalendarAdapter(this, getResources(), jumpMonth,
                jumpYear, year_c, month_c, day_c);
        calendar.setAdapter(calendarAdapter);
        // The header reads showYear and showMonth from the adapter just assigned, so it must come
        // after the adapter is built.
        setCalendarCenter(calendarCenter);
    }

    /**
     * @Title: getWorkTime
     * @Description: 获取休息日数据
     * @return:void
     */
    private void getWorkTime(String date) {

        // Asks OrderService for one month's data; the key format depends on the caller,
        // zero-padded yyyy-MM from initData and unpadded year-month from paging.
        OrderService.getInstance(RestDaysActivity.this).getWorkTime(date,
                new AsynHelper.OnResultListener() {

                    @Override
                    public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
                        // A null result leaves the previous list and mWorkDataInfo in place and
                        // sends no refresh.
                        if (mParam.GetData() != null) {

                            // Clearing empties the old list object; the field is then pointed at
                            // the list returned by getDays, which the adapter reads on its next
                            // getView.
                            workTimeInfo.clear();

                            mWorkDataInfo = (WorkDataInfo) mParam.GetData();
                            workTimeInfo = mWorkDataInfo.getDays();
                            // Views are updated only through message 0, so the adapter refresh and
                            // the label writes happen on the handler's thread.
                            sendMessage(0);
                        }
                    }
                });
    }

    /**
     * @Title: commitWorkTime
     * @Description: 提交休息日
     * @return:void
     */
    private void commitWorkTime() {

        // Builds two parallel comma-separated strings in list order, e.g. entries (d1,1) and
        // (d2,0) give workDate "d1,d2" and workStatus "1,0"; an empty list gives two empty
        // strings.
        StringBuilder workDate = new StringBuilder();
        StringBuilder workStatus = new StringBuilder();

        for (int i = 0; i < workTimeInfo.size(); i++) {
            if (i == 0) {
                workDate.append(workTimeInfo.get(i).getDate());
                workStatus.append(workTimeInfo.get(i).getStatus());
            } else {
                workDate.append("," + workTimeInfo.get(i).getDate());
                workStatus.append("," + workTimeInfo.get(i).getStatus());
            }
        }

        // Reads week and work hours from mWorkDataInfo, so this must only run after a load; the
        // save button checks for null before starting it.
        OrderService.getInstance(RestDaysActivity.this).commitWorkTime(
                workDate.toString(), workStatus.toString(),
                mWorkDataInfo.getWeek(), mWorkDataInfo.getWorkbegintime(), mWorkDataInfo.getWorkendtime(),
                new AsynHelper.OnResultListener() {

                    @Override
                    public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
                        // mStatus 1 counts as success and leads to message 1; any other status
                        // shows the failure toast and leaves the screen open.
                        switch (mParam.mStatus) {
                            case 1:
                                SuperToast.create(
                                        RestDaysActivity.this,
                                        getResources().getString(
                                                R.string.com_submit_success),
                                        2000).show();
                                // 提交完毕返回上一页
                                sendMessage(1);
                                break;
                            default:
                                SuperToast.create(
                                        RestDaysActivity.this,
                                        getResources().getString(
                                                R.string.com_submit_fail),
                                        2000).show();
                                break;
                        }
                    }
                });

    }

    /**
     * One method handles every click bound through the xUtils OnClick annotation; each ID listed
     * here needs a matching case below or it falls to default.
     */
    @OnClick({R.id.activity_rest_bar_back,
            R.id.activity_rest_calendar_left,
            R.id.activity_rest_calendar_right, R.id.mRestCalendarData, R.id.mRestCalendarTime,
            R.id.activity_rest_bar_save, R.id.mRestQuestion})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_rest_bar_back:// 返回
                finish();
                break;
            case R.id.mRestQuestion:
                // Opens HelpActivity, passing this class name under the help_action extra.
                Intent intent = new Intent();
                intent.setClass(this, HelpActivity.class);
                intent.putExtra("help_action", RestDaysActivity.class.getName());
                startActivity(intent);
                break;
            case R.id.activity_rest_calendar_left:
                // Left arrow pages back and right arrow pages forward; onChangeCalendarPage
                // ignores presses past the two allowed months.
                onChangeCalendarPage(false);
                break;
            case R.id.activity_rest_calendar_right:
                onChangeCalendarPage(true);
                break;
            case R.id.mRestCalendarData:
                // Both dialogs need loaded data, so taps before the first successful load do
                // nothing.
                if (mWorkDataInfo != null) {
                    new RestDateDialog(getContext()).build(mWorkDataInfo.getWeek(), new RestDateDialog.OnSelectResultListener() {
                        @Override
                        public void onSelectedResult(boolean confirm, String weeks) {
                            // The chosen weeks string is stored even when confirm is false; only
                            // the label update waits for confirm. An empty string shows the
                            // no-rest text.
                            mWorkDataInfo.setWeek(weeks);
                            if (confirm) {
                                if (!"".equals(mWorkDataInfo.getWeek()))
                                    mRestCalendarDataLabel.setText(BoboUtility.getWeekFromNum(getContext(), mWorkDataInfo.getWeek())
                                            + getString(R.string.select_rest_date_rest));
                                else
                                    mRestCalendarDataLabel.setText(R.string.select_rest_date_no_rest);
                            }
                        }
                    }).show();
                }
                break;
            case R.id.mRestCalendarTime:
                if (mWorkDataInfo != null) {
                    // Start and end times are written back and shown as start~end only when
                    // confirm is true.
                    new RestTimeDialog(getContext()).build(
                            mWorkDataInfo.getWorkbegintime(),
                            mWorkDataInfo.getWorkendtime(),
                            new RestTimeDialog.OnSelectResultListener() {
                                @Override
                                public void onSelectedResult(boolean confirm, String start, String end) {
                                    if (confirm) {
                                        mWorkDataInfo.setWorkbegintime(start);
                                        mWorkDataInfo.setWorkendtime(end);
                                        mRestCalendarTimeLabel.setText(start + "~" + end);
                                    }
                                }
                            }).show();
                }
                break;
            case R.id.activity_rest_bar_save:
                // Save runs DataTask with tag 1, which calls commitWorkTime on this thread through
                // run().
                if (mWorkDataInfo != null)
                    new DataTask().run();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1000101 returns a week string under "week"; an empty string clears the label
        // instead of showing the rest text. Both result branches assume mWorkDataInfo is already
        // loaded.
        if (resultCode == 1000101 && data.getStringExtra("week") != null) {
            mWorkDataInfo.setWeek(data.getStringExtra("week"));
            if (!"".equals(mWorkDataInfo.getWeek()))
                mRestCalendarDataLabel.setText(BoboUtility.getWeekFromNum(getContext(), mWorkDataInfo.getWeek()) + getString(R.string.select_rest_date_rest));
            else
                mRestCalendarDataLabel.setText("");
        }
        // Result code 1000102 returns workbegintime and workendtime; each is parsed and
        // re-formatted with the HH:mm pattern before being shown as start~end.
        if (resultCode == 1000102) {
            mWorkDataInfo.setWorkbegintime(data.getStringExtra("workbegintime"));
            mWorkDataInfo.setWorkendtime(data.getStringExtra("workendtime"));
            mRestCalendarTimeLabel.setText(DateUtils.formatDate(DateUtils.parseDate(mWorkDataInfo.getWorkbegintime(), "HH:mm"), "HH:mm") + "~" + DateUtils.formatDate(DateUtils.parseDate(mWorkDataInfo.getWorkendtime(), "HH:mm"), "HH:mm"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void sendMessage(int tag) {
        // Takes a message from the handler's pool and posts it; tag 0 means refresh after a load,
        // 1 means finish after a successful commit.
        Message msg = handler.obtainMessage();
        msg.what = tag;
        msg.sendToTarget();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so a late refresh or finish does not run against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * @Title: onChangeCalendarPage
     * @Description: 左右箭头触发屏幕滑动
     * @return:void
     */
    private void onChangeCalendarPage(boolean flag) {

        // Only two pages exist: forward from today's month to the next, and backward from the next
        // month to today's. Presses that would go further leave jumpMonth unchanged but still
        // rebuild the adapter below.
        if (flag) {
            if (isCurrentMonth) { //当前屏幕月份显示
                jumpMonth++;
                isCurrentMonth = false;
                // 12月的下一个月跨到下一年
                int nextYear = month_c == 12 ? year_c + 1 : year_c;
                // month_c % 12 + 1 wraps 12 to 1 and otherwise adds one, e.g. 5 gives 6; the
                // request key is unpadded, such as year-6.
                int nextMonth = month_c % 12 + 1;
                getWorkTime(nextYear + "-" + nextMonth);

                // Arrow icons show which direction is still available: on the next month the left
                // arrow is active and the right is gray.
                calendarLeft.setImageResource(R.drawable.ic_back_red);
                calendarRight.setImageResource(R.drawable.ic_go_gray);
            }
        } else {
            if (!isCurrentMonth) {
                jumpMonth--;
                isCurrentMonth = true;
                // Reloads today's month with an unpadded year-month key.
                getWorkTime(year_c + "-" + month_c);

                // Back on today's month the left arrow turns gray and the right becomes active.
                calendarLeft.setImageResource(R.drawable.ic_back_gray);
                calendarRight.setImageResource(R.drawable.ic_go_red);
            }
        }

        // A new adapter is built on every call, so the grid gets fresh month cells at once while
        // status overlays follow once the load callback posts message 0.
        calendarAdapter = new CalendarAdapter(this, getResources(), jumpMonth,
                jumpYear, year_c, month_c, day_c);
        calendar.setAdapter(calendarAdapter);
        setCalendarCenter(calendarCenter);
    }

    /**
     * @param view
     * @return void
     * @Title: setCalendarCenter
     * @Description: 设置页面头
     */
    public void setCalendarCenter(TextView view) {
        // Header text is the adapter's unpadded year, then 年, the month, 月 and a tab.
        StringBuffer textDate = new StringBuffer();
        textDate.append(calendarAdapter.getShowYear()).append("年").append(calendarAdapter.getShowMonth()).append("月").append("\t");
        view.setText(textDate);
        view.setTextColor(Color.BLACK);
        view.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * @Title: onTouch
     * @Description: 触摸
     */
    @OnTouch(R.id.activity_rest_calendar_gridview)
    public boolean onTouch(View v, MotionEvent event) {
        // Passing grid touches to the gesture detector lets flings on the grid change months; the
        // return value is the detector's, true only when it consumed the event.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * @Title: onItemClick
     * @Description: 选中休息日
     */
    @OnItemClick(R.id.activity_rest_calendar_gridview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Start and end carry a +7 offset, so the check reduces to dayOfWeek <= position <=
        // dayOfWeek + daysOfMonth - 1 and only cells of the shown month respond. E.g. dayOfWeek 2
        // and 31 days give start 9 and end 39, accepting positions 2 to 32.
        int startPosition = calendarAdapter.getStartPositon();
        int endPosition = calendarAdapter.getEndPosition();
        if (startPosition <= position + 7 && position <= endPosition - 7) {

            // Grid entries are stored as day.lunar, so the part before the first dot is the day
            // number.
            String scheduleDay = calendarAdapter.getDateByClickItem(position).split("\\.")[0];
            String scheduleYear = calendarAdapter.getShowYear();
            String scheduleMonth = calendarAdapter.getShowMonth();
            String scheduleData = null;

            // Round-trips through yyyy-M-d parsing to get a zero-padded yyyy-MM-dd key, e.g. month
            // 3 day 5 become 03 and 05. On a parse error scheduleData stays null and the entries
            // below carry a null date.
            try {
                Date dataTemp = new SimpleDateFormat("yyyy-M-d").parse(scheduleYear + "-" + scheduleMonth + "-" + scheduleDay);
                scheduleData = new SimpleDateFormat("yyyy-MM-dd").format(dataTemp);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            TextView textTemp = (TextView) view.findViewById(R.id.activity_rest_calendar_item_tv);

            // Probe entries for statuses 1 and 3, the two statuses getView draws as rest; contains
            // and remove match them through WorkTimeInfo equality.
            WorkDataInfo.WorkTimeInfo restTemp = new WorkDataInfo.WorkTimeInfo(scheduleData, 1);
            WorkDataInfo.WorkTimeInfo oRestTemp = new WorkDataInfo.WorkTimeInfo(scheduleData, 3);

            String month_C;
            String day_C;

            // Today's month and day and the tapped month and day are zero-padded to two digits, so
            // the concatenated strings have equal length and compare in date order.
            if (month_c < 10) {
                month_C = "0" + month_c;
            } else {
                month_C = "" + month_c;
            }

            if (day_c < 10) {
                day_C = "0" + day_c;
            } else {
                day_C = "" + day_c;
            }

            String s_Month;
            String s_Day;

            if (Integer.valueOf(scheduleMonth) < 10) {
                s_Month = "0" + scheduleMonth;
            } else {
                s_Month = scheduleMonth;
            }

            if (Integer.valueOf(scheduleDay) < 10) {
                s_Day = "0" + scheduleDay;
            } else {
                s_Day = scheduleDay;
            }

            // compareTo is negative only when today sorts before the tapped date, so isReturn is
            // true for today and any earlier day, and those taps are ignored. E.g. today ending
            // 0310 against a tap ending 0311 gives a negative result, so the tap proceeds.
            boolean isReturn = (year_c + month_C + day_C).compareTo(scheduleYear + s_Month + s_Day) > -1;

            if (!isReturn) {
                // A day stored as rest (status 1 or 3) is swapped for a status 0 entry and redrawn
                // as a plain day.
                if (workTimeInfo.contains(restTemp)) {
                    workTimeInfo.remove(restTemp);
                    workTimeInfo.add(new WorkDataInfo.WorkTimeInfo(scheduleData, 0));
                    textTemp.setText(String.valueOf(scheduleDay));
                    textTemp.setTextColor(Color.BLACK);
                    textTemp.setBackgroundDrawable(getResources().getDrawable(R.drawable.cir_rest_day));
                } else if (workTimeInfo.contains(oRestTemp)) {
                    workTimeInfo.remove(oRestTemp);
                    workTimeInfo.add(new WorkDataInfo.WorkTimeInfo(scheduleData, 0));
                    textTemp.setText(String.valueOf(scheduleDay));
                    textTemp.setTextColor(Color.BLACK);
                    textTemp.setBackgroundDrawable(getResources().getDrawable(R.drawable.cir_rest_day));
                } else if (!workTimeInfo.contains(restTemp) && !textTemp.getText().toString().endsWith("被预约")) {

                    String tempString = scheduleDay + "\n休息";
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(tempString);
                    // Day number drawn at 0.9 size and the two-character rest label, the last two
                    // characters, at 0.7.
                    spannableString.setSpan(new RelativeSizeSpan(0.9f), 0, tempString.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new RelativeSizeSpan(0.7f), tempString.length() - 2, tempString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    textTemp.setTextColor(Color.WHITE);
                    textTemp.setBackgroundDrawable(getResources().getDrawable(R.drawable.cir_deep_rest_day));
                    textTemp.setText(spannableString);
                    // Any status 0 entry for this date is removed first, so a date switched off
                    // and back on carries status 1 rather than both entries.
                    workTimeInfo.remove(new WorkDataInfo.WorkTimeInfo(scheduleData, 0));
                    workTimeInfo.add(restTemp);
                }
            }
        }
    }

    /**
     * @return GestureDetector.OnGestureListener
     * @Title: onCreateOnGestureListener
     * @Description: 触摸监听器
     */
    private GestureDetector.OnGestureListener onCreateOnGestureListener() {
        // Only flings are handled; the other gestures keep the SimpleOnGestureListener defaults.
        GestureDetector.OnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                boolean flag = true;

                // A drag of more than 120 pixels to the left (start x minus end x above 120) moves
                // forward, more than 120 to the right moves back, and shorter flings return false
                // and are not consumed.
                if (e1.getX() - e2.getX() > 120) {
                    onChangeCalendarPage(true);
                } else if (e1.getX() - e2.getX() < -120) {
                    onChangeCalendarPage(false);
                } else {
                    flag = false;
                }

                return flag;
            }
        };

        return listener;
    }

    /**
     * @Title: onTouchEvent
     * @Description: 触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity outside the grid also go to the detector, so a fling
        // elsewhere on the screen can page too.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * @ClassName: CalendarAdapter
     * @Description: 日历适配器
     */
    public class CalendarAdapter extends BaseAdapter {
        private boolean isLeapyear = false;  //是否为闰年
        private int daysOfMonth = 0;      //某月的天数
        /**
         * Index of the first day's column, used as 0 to 6 by getweek and getCount; it also equals
         * the number of leading cells from the previous month.
         */
        private int dayOfWeek = 0;        //具体某一天是星期几
        private int lastDaysOfMonth = 0;  //上一个月的总天数
        /**
         * 42 cells, six rows of seven; each entry is day.lunar, with leading and trailing cells
         * holding neighbour-month days.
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
         * Stays -1 unless the shown month contains today, in which case it is today's cell index;
         * getView uses it to shade earlier days and colour today.
         */
        private int currentFlag = -1;     //用于标记当天
        private String showYear = "";   //用于在头部显示的年份
        private String showMonth = "";  //用于在头部显示的月份
        private String animalsYear = "";
        private String leapMonth = "";   //闰哪一个月
        private String cyclical = "";   //天干地支

        /**
         * Today's year, month and day as unpadded strings from yyyy-M-d, so they compare equal to
         * String.valueOf of the ints in getweek.
         */
        private String sysDate = ""; //系统当前时间
        private String sys_year = "";
        private String sys_month = "";
        private String sys_day = "";

        private Context context;

        /**
         * The other constructors call this first, so the sys_* fields are set before getweek
         * compares against them.
         */
        public CalendarAdapter() {
            Date date = new Date();
            sdf = new SimpleDateFormat("yyyy-M-d");
            sysDate = sdf.format(date);  //当期日期
            sys_year = sysDate.split("-")[0];
            sys_month = sysDate.split("-")[1];
            sys_day = sysDate.split("-")[2];

        }

        /**
         * Folds today's month plus the offset into a month of 1-12 and a year. E.g. month_c 12
         * with jumpMonth 1 gives 13, and 13 % 12 = 1, so year_c + 1 and month 1; month_c 11 with
         * jumpMonth 1 gives 12, which takes the % 12 == 0 branch and stays in year_c as month 12.
         */
        public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) {
            this();
            this.context = context;
            sc = new CalendarUtility();
            res = rs;
            int stepYear = year_c + jumpYear;
            int stepMonth = month_c + jumpMonth;
            if (stepMonth > 0) {
                //往下一个月滑动
                if (stepMonth % 12 == 0) {
                    stepYear = year_c + (stepMonth / 12) - 1;
                    stepMonth = 12;
                } else {
                    stepYear = year_c + stepMonth / 12;
                    stepMonth = stepMonth % 12;
                }
            } else {
                //往上一个月滑动
                stepYear = year_c - 1 + stepMonth / 12;
                // For totals at or below zero, stepMonth 0 gives month 12 of year_c - 1, and -1
                // gives month 11 of year_c - 1 because -1 / 12 is 0 in Java integer division.
                stepMonth = stepMonth % 12 + 12;
                if (stepMonth % 12 == 0) {

                }
            }

            currentYear = String.valueOf(stepYear);  //得到跳转到的年份
            currentMonth = String.valueOf(stepMonth);  //得到跳转到的月份
            // currentDay is stored, but today's cell is found from the system date in getweek, not
            // from this value.
            currentDay = String.valueOf(day_c);  //得到当前日期是哪天

            // Builds dayNumber and the header fields immediately, so the adapter is complete
            // before it is handed to setAdapter.
            getCalendar(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
        }

        /**
         * Shows an explicit year and month with no offset arithmetic.
         */
        public CalendarAdapter(Context context, Resources rs, int year, int month, int day) {
            this();
            this.context = context;
            sc = new CalendarUtility();
            res = rs;
            currentYear = String.valueOf(year);  //得到跳转到的年份
            currentMonth = String.valueOf(month); //得到跳转到的月份
            currentDay = String.valueOf(day); //得到当前日期是哪天

            getCalendar(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
        }

        /**
         * The cell count is the whole weeks the month spans: 28, 35 or 42. E.g. a 31-day month
         * starting at column 5 needs 5 + 31 = 36 cells, so 42, while a 30-day month starting at
         * column 5 fits exactly in 35. A day count outside 28 to 31 gives 0, an empty grid.
         */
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
            // Items are just their positions; the date text lives in dayNumber and is read through
            // getDateByClickItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Draws one cell in two passes: plain month or neighbour styling first, then, when the
         * list has entries, rest and booked overlays for dates in the shown month.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_restday_calendar_item, null);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.activity_rest_calendar_item_tv);
            String d = dayNumber[position].split("\\.")[0];
            // Recycled cells are reused, so the background is reset first; otherwise a circle from
            // an earlier cell would stay on this one.
            textView.setBackgroundDrawable(null);

            // 日期(阳历)
            if ((position < daysOfMonth + dayOfWeek) && (position >= dayOfWeek)) {
                // Inside the shown month, days before today get the rest circle and today gets red
                // text; both checks do nothing when currentFlag is -1.
                textView.setText(d);
                textView.setTextColor(Color.BLACK);
                if (currentFlag > position) {
                    drawable = res.getDrawable(R.drawable.cir_rest_day);  //设置
                    textView.setBackgroundDrawable(drawable);
                } else if (currentFlag == position) {
                    textView.setTextColor(RestDaysActivity.this.getResources().getColor(R.color.redfont));
                    drawable = res.getDrawable(R.drawable.cir_rest_day);
                    textView.setBackgroundDrawable(drawable);
                }
            } else {
                // 当月显示日期以外的其他月份的前几天和后几天的阳历日期
                textView.setText(d);
                // Neighbour-month days are drawn in light gray and never receive status overlays.
                textView.setTextColor(RestDaysActivity.this.getResources().getColor(R.color.helper_gray_font_light));
            }

            if (workTimeInfo != null && workTimeInfo.size() > 0) {
                int startPosition = getStartPositon();
                int endPosition = getEndPosition();

                // Overlays use the same in-month range as onItemClick, with the same +7 offset
                // cancelling out.
                if (startPosition <= position + 7 && position <= endPosition - 7) {

                    String scheduleDay = d;
                    String scheduleYear = getShowYear();
                    String scheduleMonth = getShowMonth();
                    String scheduleData = null;

                    // Builds the same yyyy-MM-dd key as onItemClick, so lookups match the entries
                    // created by taps.
                    try {
                        Date dataTemp = new SimpleDateFormat("yyyy-M-d").parse(scheduleYear + "-" + scheduleMonth + "-" + scheduleDay);
                        scheduleData = new SimpleDateFormat("yyyy-MM-dd").format(dataTemp);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    WorkDataInfo.WorkTimeInfo restTemp = new WorkDataInfo.WorkTimeInfo(scheduleData, 1);
                    WorkDataInfo.WorkTimeInfo orderTemp = new WorkDataInfo.WorkTimeInfo(scheduleData, 2);
                    WorkDataInfo.WorkTimeInfo oRestTemp = new WorkDataInfo.WorkTimeInfo(scheduleData, 3);

                    // Statuses 1 and 3 draw as rest; status 0 or no entry leaves the plain
                    // styling.
                    if (workTimeInfo.contains(restTemp) || workTimeInfo.contains(oRestTemp)) {
                        String tempString = scheduleDay + "\n休息";
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(tempString);
                        spannableString.setSpan(new RelativeSizeSpan(0.9f), 0, tempString.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new RelativeSizeSpan(0.7f), tempString.length() - 2, tempString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        textView.setTextColor(Color.WHITE);
                        textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.cir_deep_rest_day));
                        textView.setText(spannableString);
                    }

                    // The booked check runs after the rest check, so a date holding both status 2
                    // and a rest status shows as booked. Its label is three characters, sized at
                    // 0.6.
                    if (workTimeInfo.contains(orderTemp)) {
                        String tempString = scheduleDay + "\n被预约";
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(tempString);
                        spannableString.setSpan(new RelativeSizeSpan(0.9f), 0, tempString.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new RelativeSizeSpan(0.6f), tempString.length() - 3, tempString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        textView.setTextColor(Color.WHITE);
                        textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.cir_red_rest_day));
                        textView.setText(spannableString);

                        // Today's booked cell uses gray_divider text on the same red circle.
                        if (currentFlag == position) {
                            textView.setTextColor(getResources().getColor(R.color.gray_divider));
                            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.cir_red_rest_day));
                        }
                    }
                }
            }
            return convertView;
        }

        /**
         * Recomputes the month metrics from CalendarUtility and refills dayNumber; it must run
         * before getCount or getView, since both depend on daysOfMonth and dayOfWeek.
         */
        public void getCalendar(int year, int month) {

            isLeapyear = sc.isLeapYear(year);                     //是否为闰年
            daysOfMonth = sc.getDaysOfMonth(isLeapyear, month);   //某月的总天数
            dayOfWeek = sc.getWeekdayOfMonth(year, month);//某月第一天为星期几
            // The previous month's length is taken with month - 1 and this year's leap flag, and
            // it numbers the leading cells.
            lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month - 1);    //上一个月的总天数

            getweek(year, month);

        }

        //将一个月中的每一天的值添加入数组dayNuber中
        private void getweek(int year, int month) {
            // Fills all 42 cells in order: leading cells count up to the previous month's last
            // day, month cells run 1 to daysOfMonth, and trailing cells restart at 1. E.g.
            // lastDaysOfMonth 31 and dayOfWeek 3 give leading days 29, 30, 31.
            int i;
            String lunarDay = "";
            String day = "";
            for (i = 0; i < dayNumber.length; i++) { //调用CalendarUtility类的getLunarDate方法获取农历日期

                if (i < dayOfWeek) {   //前一个月
                    // temp is the previous month's day number in cell 0.
                    int temp = lastDaysOfMonth - dayOfWeek + 1;
                    lunarDay = sc.getLunarDate(year, month - 1, temp + i, false);
                    dayNumber[i] = (temp + i) + "." + lunarDay;

                } else if (i < daysOfMonth + dayOfWeek) { //本月
                    day = String.valueOf(i - dayOfWeek + 1); //得到的日期
                    lunarDay = sc.getLunarDate(year, month, i - dayOfWeek + 1, false);
                    dayNumber[i] = (i - dayOfWeek + 1) + "." + lunarDay;
                    //对于当前月才去标记当前日期
                    if (sys_year.equals(String.valueOf(year)) && sys_month.equals(String.valueOf(month)) && sys_day.equals(day)) {
                        // Set only when the system date falls in this month; otherwise currentFlag
                        // keeps -1.
                        currentFlag = i;
                    }

                    // Header and lunar fields are written on every in-month cell with the same
                    // values, so the last write stands.
                    setShowYear(String.valueOf(year));
                    setShowMonth(String.valueOf(month));
                    setAnimalsYear(sc.animalsYear(year));
                    setLeapMonth(sc.leapMonth == 0 ? "" : String.valueOf(sc.leapMonth));
                    setCyclical(sc.cyclical(year));
                } else {   //下一个月
                    // The trailing day number is the cell index minus the month's end, starting at
                    // 1.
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
        public String getDateByClickItem(int position) {
            // Returns the raw day.lunar entry; callers split it on the dot.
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
        public int getStartPositon() {
            // Returns dayOfWeek + 7; callers compare it against position + 7, so the offset
            // cancels out.
            return dayOfWeek + 7;
        }

        /**
         * 得到当前月的最后一天在 MonthItem中的位置
         */
        public int getEndPosition() {
            // Last in-month cell index plus 7, e.g. dayOfWeek 2 and 30 days give 38, which is cell
            // 31.
            return (dayOfWeek + daysOfMonth + 7 - 1);
        }

        /**
         * 得到当前显示的 年份
         */
        public String getShowYear() {
            // Unpadded year string set in getweek; it is empty until the first in-month cell has
            // been processed.
            return showYear;
        }

        public void setShowYear(String showYear) {
            this.showYear = showYear;
        }

        /**
         * 得到当前显示的月份
         */
        public String getShowMonth() {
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

    /**
     * @ClassName: DataTask
     * @Description: 数据加载线程
     */
    private class DataTask extends Thread {

        /**
         * Month key for a load; unused when committing.
         */
        private String date;
        /**
         * 0 loads and 1 commits; the value is fixed by which constructor is used.
         */
        private int tag;

        /**
         * The no-argument form commits the current workTimeInfo.
         */
        private DataTask() {
            tag = 1;
        }

        /**
         * The date form loads that month.
         */
        private DataTask(String date) {
            tag = 0;
            this.date = date;
        }

        /**
         * Callers invoke run() directly, so this body runs on the caller's thread rather than on a
         * new one.
         */
        @Override
        public void run() {

            if (tag == 0) {
                getWorkTime(date);
            } else {
                commitWorkTime();
            }

            // Thread.run only forwards to a Runnable target, and none is given here, so this call
            // does nothing.
            super.run();
        }
    }

    /**
     * @ClassName: HandleMessage
     * @Description: 消息处理器
     */
    private static class HandleMessage extends Handler {
        /**
         * Holds the activity weakly so queued messages do not keep a finished activity in memory;
         * once the reference is cleared, messages are no-ops.
         */
        private final WeakReference<RestDaysActivity> mActivity;

        private HandleMessage(RestDaysActivity mActivity) {
            this.mActivity = new WeakReference<RestDaysActivity>(mActivity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            RestDaysActivity thisActivity = mActivity.get();
            if (thisActivity != null) {
                // Message 0 follows a load: redraw the grid and fill both labels from
                // mWorkDataInfo.
                if (msg.what == 0) {
                    thisActivity.calendarAdapter.notifyDataSetChanged();
                    // A week value of "0" leaves the rest-day label as it was.
                    if (!thisActivity.mWorkDataInfo.getWeek().equals("0"))
                        thisActivity.mRestCalendarDataLabel.setText(BoboUtility.getWeekFromNum(thisActivity, thisActivity.mWorkDataInfo.getWeek()) + thisActivity.getString(R.string.select_rest_date_rest));
                    // Work hours are shown as received, without the HH:mm re-formatting used in
                    // onActivityResult.
                    thisActivity.mRestCalendarTimeLabel.setText(thisActivity.mWorkDataInfo.getWorkbegintime() + "~" + thisActivity.mWorkDataInfo.getWorkendtime());
                } else if (msg.what == 1) {
                    // Message 1 follows a successful commit.
                    thisActivity.finish();
                }
            }
        }
    }
}
