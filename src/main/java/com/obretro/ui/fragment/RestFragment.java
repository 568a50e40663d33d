/*
 * A fragment for editing a worker's schedule. It has a month calendar where future days can be
 * toggled as rest days, plus a weekly rest weekday, work hours and a switch for accepting orders.
 * initCalendar fixes today from a cached server date or the device clock, then loadWorkData fills
 * restDays, the list that CalendarAdapter draws from. Taps change entries in restDays and their
 * cells in place, and saveRestDays sends every entry as comma-joined dates and statuses along with
 * the week and hours held in workData. changeMonth only moves between the current month and the
 * next one.
 */
package com.obretro.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.service.WorkScheduleService;
import com.obretro.core.data.WorkDataInfo;
import com.obretro.network.ApiClient;
import com.obretro.ui.adapter.CalendarAdapter;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.ui.widget.RestDateDialog;
import com.obretro.ui.widget.RestTimeDialog;
import com.obretro.ui.widget.ShSwitchView;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.DateUtils;
import com.obretro.utility.PrefsUtil;
import com.obretro.utility.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import com.obretro.utility.BoboUtility;

public class RestFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * On means accepting orders, which the server side encodes as workswitches 0 and workstatus 0.
     */
    private ShSwitchView openOrderSwitch;

    ImageView prevMonthButton;    //上一个月
    TextView monthLabel;        //月份
    ImageView nextMonthButton;    //下一个月
    GridView calendarGrid;        //日历主体（需要显示的）
    TextView restDateLabel;
    LinearLayout restDateLayout;
    TextView restTimeLabel;
    LinearLayout restTimeLayout;
    Button saveButton;

    private CalendarAdapter calendarAdapter;
    /**
     * 0 while showing the month of today, 1 while showing the next month. It is passed to each new
     * CalendarAdapter along with the fixed year and month.
     */
    private int monthOffset;        //当前、上一个月、下一个月的偏移量
    /**
     * year, month and day are set once in initCalendar from today's date and are not changed by
     * navigation. The shown month is read back from calendarAdapter instead.
     */
    private int year;                //西元纪年
    private int month;            //月份
    private int day;                //天
    private String todayString;

    private boolean isCurrentMonth; //是否当前月份
    private WorkDataInfo workData;
    /**
     * Entries of date and status for the shown month. Status 1 and 3 are treated as rest days and
     * a day toggled back is stored as status 0, so saving sends that change too. The adapter holds
     * this same list, so it is refilled in place.
     */
    private List<WorkDataInfo.WorkTimeInfo> restDays = new ArrayList<>();

    //是否正在进行初始化，初始化时不向服务器发送开启、结束操作
    private boolean initializing = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rest, container, false);

        initViews(view);
        initCalendar();

        return view;
    }

    private void initViews(View view) {
        openOrderSwitch = view.findViewById(R.id.mOpenOrderSwitch);

        prevMonthButton = view.findViewById(R.id.mRestCalendarLeftBt);
        monthLabel = view.findViewById(R.id.mRestCalendarCenterTv);
        nextMonthButton = view.findViewById(R.id.mRestCalendarRightBt);
        calendarGrid = view.findViewById(R.id.mRestCalendarGrid);
        restDateLabel = view.findViewById(R.id.mRestDataLabelTv);
        restDateLayout = view.findViewById(R.id.mRestDateLin);
        restTimeLabel = view.findViewById(R.id.mRestTimeLabelTv);
        restTimeLayout = view.findViewById(R.id.mRestTimeLin);
        saveButton = view.findViewById(R.id.mRestSaveBt);

        calendarGrid.setOnItemClickListener(this);
        saveButton.setOnClickListener(this);
        prevMonthButton.setOnClickListener(this);
        nextMonthButton.setOnClickListener(this);
        restDateLayout.setOnClickListener(this);
        restTimeLayout.setOnClickListener(this);

        openOrderSwitch.setOnSwitchStateChangeListener(new ShSwitchView.SwitchStateListener() {
            @Override
            public void onStateChanged(boolean isOn) {
                // Changes are forwarded only after the first loadWorkData result has set the
                // switch from server data. Turning on sends status 0 and turning off sends status
                // 1.
                if (!initializing) {
                    if (isOn)
                        updateWorkStatus(0);
                    else
                        updateWorkStatus(1);
                }
            }
        });
    }

    /**
     * Sends the order-accepting status for the configured uid and toasts the server's message. The
     * progress dialog is closed in both onSuccess and onFinish, so it is dismissed whichever of
     * them runs.
     */
    private void updateWorkStatus(final int status) {
        ProgressDialog.ShowProgressDialog(getActivity(), "");
        ApiClient.getInstance().request(true, "/api/redbobo/UpdateWorkstatus", "uid=" + AppConfig.getInstance().uid + "&workstatus=" + status, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data, int code, String msg) {
                ToastUtil.show(getActivity(), msg);

                ProgressDialog.CloseProgressDialog();
            }

            @Override
            public void onFinish() {
                ProgressDialog.CloseProgressDialog();
            }
        });
    }

    private void initCalendar() {
        //获取服务器的时间
        Date d;
        //从缓存取现在缓存的时间
        if (!"".equals(PrefsUtil.get(getActivity(), "server_system_time", ""))) {
            // The cached value is parsed as "yyyy-MM-dd". When nothing is cached, today comes from
            // the device clock instead.
            d = DateUtils.parseDate((String) PrefsUtil.get(getActivity(), "server_system_time", ""), "yyyy-MM-dd");
        } else {
            //没有缓存的服务器时间，使用手机本地时间
            d = new Date();
        }

        // A fresh list is created here and passed to the adapter below. loadWorkData's callback
        // later refills this same instance.
        restDays = new ArrayList<>();

        todayString = DateUtils.formatDate(d, "yyyy-MM-dd");

        // For "2021-12-05" this yields year 2021, month 12 and day 5.
        year = Integer.parseInt(todayString.split("-")[0]);
        month = Integer.parseInt(todayString.split("-")[1]);
        day = Integer.parseInt(todayString.split("-")[2]);

        isCurrentMonth = true;

        // The first load uses a zero-padded month, e.g. "2021-03". changeMonth builds "2021-4"
        // without padding.
        String textDate = new SimpleDateFormat("yyyy-MM").format(d);

        //载入后台数据
        loadWorkData(textDate);

        // 设置日历适配器
        calendarAdapter = new CalendarAdapter(getActivity(), restDays, getResources(), monthOffset, year, month);
        // The adapter gets monthOffset 0 here, so it lays out the month of today.
        calendarGrid.setAdapter(calendarAdapter);

        updateMonthLabel(monthLabel);
    }

    //从后台载入数据
    private void loadWorkData(String date) {
        // Loads one month ("yyyy-M" or "yyyy-MM"). Any non-null data replaces restDays, the weekly
        // rest label, the hours label and the switch state; the result code is not checked. It is
        // called on startup, after a month change and after a successful save.
        WorkScheduleService.getInstance().getWorkData(date, new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                if (result.getData() != null) {
                    //先清空数据集
                    restDays.clear();

                    // Kept as a field because the dialogs and saveRestDays read and change its
                    // week and hours. Those actions do nothing while it is still null.
                    workData = (WorkDataInfo) result.getData();

                    //把这个月的:休息、被预约日期存入数据集
                    restDays.addAll(workData.getDays());

                    // The adapter shares restDays, so notifying is enough to redraw with the new
                    // month's statuses.
                    calendarAdapter.notifyDataSetChanged();

                    // A week value of "0" leaves the label as it was. Any other value is turned
                    // into weekday text followed by the rest suffix.
                    if (!workData.getWeek().equals("0"))
                        restDateLabel.setText(BoboUtility.getWeekFromNum(getActivity(), workData.getWeek()) + getActivity().getString(R.string.select_rest_date_rest));

                    restTimeLabel.setText(workData.getWorkbegintime() + "~" + workData.getWorkendtime());

                    // workswitches 0 turns the switch on, the same mapping that updateWorkStatus
                    // sends back.
                    if (workData.getWorkswitches() == 0) {
                        openOrderSwitch.setOn(true);
                    } else {
                        openOrderSwitch.setOn(false);
                    }

                    // Cleared only after the switch has been set. If setOn notifies the state
                    // listener, this first programmatic change does not send a status update.
                    initializing = false;
                }
            }
        });
    }

    //后台保存
    private void saveRestDays() {
        StringBuilder datesBuilder = new StringBuilder();
        StringBuilder statusBuilder = new StringBuilder();

        // Dates and statuses are joined in the same order so that they stay aligned by index. For
        // [(2021-12-10,1),(2021-12-11,0)] this gives "2021-12-10,2021-12-11" and "1,0". An empty
        // list sends two empty strings.
        for (int i = 0; i < restDays.size(); i++) {
            if (i == 0) {
                datesBuilder.append(restDays.get(i).getDate());
                statusBuilder.append(restDays.get(i).getStatus());
            } else {
                datesBuilder.append("," + restDays.get(i).getDate());
                statusBuilder.append("," + restDays.get(i).getStatus());
            }
        }

        // The weekly rest value and work hours are sent from workData, including any edits made in
        // the dialogs that have not been saved yet.
        WorkScheduleService.getInstance().saveRestDays(datesBuilder.toString(), statusBuilder.toString(), workData.getWeek(), workData.getWorkbegintime(), workData.getWorkendtime(), new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                switch (result.code) {
                    case 1:
                        ToastUtil.show(getContext(), getResources().getString(R.string.com_submit_success));

                        // On success the shown month is reloaded from the adapter's year and
                        // month, so the calendar reflects what the server now stores.
                        loadWorkData(calendarAdapter.getYear() + "-" + calendarAdapter.getMonth());
                        break;
                    default:
                        ToastUtil.show(getContext(), getResources().getString(R.string.com_submit_fail));
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both arrows go through changeMonth, which ignores a press that does not match the
            // current month state.
            case R.id.mRestCalendarLeftBt:
                changeMonth(false);
                break;
            case R.id.mRestCalendarRightBt:
                changeMonth(true);
                break;
            case R.id.mRestTimeLin:
                if (workData != null) {
                    // Hours picked in the dialog are kept only locally in workData and the label.
                    // They are sent to the server on the next save.
                    new RestTimeDialog(getActivity()).build(workData.getWorkbegintime(), workData.getWorkendtime(), new RestTimeDialog.OnSelectResultListener() {
                        @Override
                        public void onSelectedResult(boolean isChanged, String startTime, String endTime) {
                            if (isChanged) {
                                workData.setWorkbegintime(startTime);
                                workData.setWorkendtime(endTime);
                                restTimeLabel.setText(startTime + "~" + endTime);
                            }
                        }
                    }).show();
                }
                break;
            case R.id.mRestDateLin:
                if (workData != null) {
                    new RestDateDialog(getActivity()).build(workData.getWeek(), new RestDateDialog.OnSelectResultListener() {
                        @Override
                        public void onSelectedResult(boolean isChanged, String week) {
                            // The week value is written back even when isChanged is false. Only
                            // the label update depends on the flag, showing weekday text for a
                            // non-empty week and the no-rest text otherwise.
                            workData.setWeek(week);
                            if (isChanged) {
                                if (!"".equals(workData.getWeek())) {
                                    restDateLabel.setText(BoboUtility.getWeekFromNum(getActivity(), workData.getWeek()) + getString(R.string.select_rest_date_rest));
                                } else {
                                    restDateLabel.setText(R.string.select_rest_date_no_rest);
                                }
                            }
                        }
                    }).show();
                }
                break;
            case R.id.mRestSaveBt:
                // Saving needs workData, because its week and hours are part of the request.
                if (workData != null) {
                    saveRestDays();
                }
                break;
        }
    }

    //在当前月与下个月之间切换
    private void changeMonth(boolean isNext) {
        // Only two states exist: the current month going forward, or the next month going back.
        // Any other combination skips straight to rebuilding the adapter with the unchanged
        // offset.
        if (isNext && isCurrentMonth) {
            monthOffset++;
            isCurrentMonth = false;

            String yearMonth;

            // December rolls into January of the next year, e.g. year 2021, month 12 gives
            // "2022-1".
            if (month < 12) {
                yearMonth = year + "-" + (month + 1);
            } else {
                yearMonth = (year + 1) + "-" + 1;
            }

            //载入下个月的数据
            loadWorkData(yearMonth);

            // In the next month only the back arrow is offered, and in the current month only the
            // forward arrow.
            prevMonthButton.setVisibility(View.VISIBLE);
            nextMonthButton.setVisibility(View.GONE);
        } else if (!isNext && !isCurrentMonth) {
            // Going back reloads the month of today, built without zero padding, e.g. "2021-3".
            monthOffset--;
            isCurrentMonth = true;

            //载入这个月的数据
            loadWorkData(year + "-" + month);

            prevMonthButton.setVisibility(View.GONE);
            nextMonthButton.setVisibility(View.VISIBLE);
        }

        //刷新整个日历
        calendarAdapter = new CalendarAdapter(getActivity(), restDays, getResources(), monthOffset, year, month);
        // A new adapter is built on every call, even when no state changed, with the same restDays
        // list. The shown month comes from monthOffset applied to the fixed year and month.
        calendarGrid.setAdapter(calendarAdapter);

        //把月份显示出来
        updateMonthLabel(monthLabel);
    }

    /**
     * Renders "yyyy年M月" from the adapter's year and month, followed by a tab.
     */
    public void updateMonthLabel(TextView label) {
        StringBuilder title = new StringBuilder();
        title.append(calendarAdapter.getYear()).append("年").append(calendarAdapter.getMonth()).append("月").append("\t");
        label.setText(title);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap is handled only if its position is at least getStartIndex() - 7 and at most
        // getEndIndex() - 7. Any other position is ignored.
        int startPosition = calendarAdapter.getStartIndex();
        int endPosition = calendarAdapter.getEndIndex();

        if (startPosition <= position + 7 && position <= endPosition - 7) {
            //获取当前天  xx日
            String day = calendarAdapter.getDayText(position).split("\\.")[0];

            // The tapped day is rebuilt into a "yyyy-MM-dd" date. For year "2021", month "3" and
            // day "7", the "yyyy-M-d" parse and reformat give "2021-03-07". If parsing fails,
            // selectedDate stays null.
            String tempYear = calendarAdapter.getYear();
            String tempMonth = calendarAdapter.getMonth();

            //通过日历的天重新生成 yyyy-MM-dd 格式的日期
            SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
            String selectedDate = null;
            try {
                Date date2 = format.parse(tempYear + "-" + tempMonth + "-" + day);
                SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
                selectedDate = format2.format(date2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The cell's text view is updated directly, so the tap shows at once without redrawing
            // the adapter.
            TextView itemTeView = view.findViewById(R.id.activity_rest_calendar_item_tv);
            //不是被预约的日期，才有休息的功能，只有休息的日期点了才可以变回正常日期
            final WorkDataInfo.WorkTimeInfo restInfo = new WorkDataInfo.WorkTimeInfo(selectedDate, 1);
            // Probe entries with status 1 (rest) and 3 are matched against restDays through
            // WorkTimeInfo equality.
            final WorkDataInfo.WorkTimeInfo restToOccupyInfo = new WorkDataInfo.WorkTimeInfo(selectedDate, 3);

            String smonth;
            String sday;

            // Today's month and day are zero-padded. this.day is used because the local day (the
            // tapped day) shadows the field.
            if (month < 10) {
                smonth = "0" + month;
            } else {
                smonth = "" + month;
            }
            if (this.day < 10) {
                sday = "0" + this.day;
            } else {
                sday = "" + this.day;
            }

            // Both dates are fixed-width "yyyyMMdd" strings, so comparing them as strings orders
            // them by date.
            String endDate = year + smonth + sday;
            String startDate;

            // The tapped month and day get the same padding. For month "3" and day "7" this gives
            // "20210307".
            if (Integer.valueOf(tempMonth) < 10) {
                tempMonth = "0" + tempMonth;
            }
            String paddedDay = day;
            if (Integer.valueOf(day) < 10) {
                paddedDay = "0" + day;
            }
            startDate = tempYear + tempMonth + paddedDay;

            // Today and earlier are ignored. With today "20211205", tapping "20211205" compares to
            // 0 and is ignored, while tapping "20211206" gives a negative result and continues.
            if (endDate.compareTo(startDate) > -1) {
                //要返回当前与过去，点击过去时间是无效的
            } else {
                // A rest day (status 1) is turned back into a normal day. Its entry is replaced by
                // a status-0 entry, so a later save clears it on the server, and the cell shows
                // the plain day on the normal background.
                if (restDays.contains(restInfo)) {
                    restDays.remove(restInfo);
                    restDays.add(new WorkDataInfo.WorkTimeInfo(selectedDate, 0));

                    itemTeView.setText(String.valueOf(day));
                    itemTeView.setTextColor(Color.BLACK);
                    itemTeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.cir_rest_day));
                } else if (restDays.contains(restToOccupyInfo)) {
                    restDays.remove(restToOccupyInfo);
                    restDays.add(new WorkDataInfo.WorkTimeInfo(selectedDate, 0));

                    itemTeView.setText(String.valueOf(day));
                    itemTeView.setTextColor(Color.BLACK);
                    itemTeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.cir_rest_day));
                } else {
                    //设为休息日
                    if (!restDays.contains(restInfo) && !itemTeView.getText().toString().endsWith("被预约")) {
                        // Only cells whose text does not end with "被预约" can become rest days. The
                        // label uses 0.9 size for the day and 0.7 for the two-character suffix;
                        // for "12\n休息" (length 5) those cover 0..3 and 3..5.
                        String rest = day + "\n休息";
                        SpannableStringBuilder builder = new SpannableStringBuilder(rest);

                        RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan(0.9f);
                        builder.setSpan(sizeSpan1, 0, rest.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        RelativeSizeSpan sizeSpan2 = new RelativeSizeSpan(0.7f);
                        builder.setSpan(sizeSpan2, rest.length() - 2, rest.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        itemTeView.setTextColor(Color.WHITE);
                        itemTeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.cir_deep_rest_day));

                        itemTeView.setText(builder);

                        // Any status-0 entry left by an earlier untoggle is removed first, so the
                        // date ends up with a single status-1 entry in restDays.
                        restDays.remove(new WorkDataInfo.WorkTimeInfo(selectedDate, 0));
                        restDays.add(restInfo);
                    }
                }
            }
        }
    }
}
