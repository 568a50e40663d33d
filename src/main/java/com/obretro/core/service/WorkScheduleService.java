package com.obretro.core.service;

import com.google.gson.reflect.TypeToken;
import com.obretro.AppConfig;
import com.obretro.core.api.ResultRelay;
import com.obretro.core.data.MyGuestsInfo;
import com.obretro.core.data.OrderInfo;
import com.obretro.core.data.WorkDataInfo;
import com.obretro.network.ApiClient;
import com.obretro.utility.ApiCallbacks.ResultCallback;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A helper's work schedule, bookings and guests, with the requests OrderService makes for the
 * same jobs.
 */
public class WorkScheduleService {

    private static WorkScheduleService instance;

    public static synchronized WorkScheduleService getInstance() {
        if (instance == null) {
            instance = new WorkScheduleService();
        }
        return instance;
    }

    private static String userId() {
        return AppConfig.getInstance().userId;
    }

    /** The guests bound to the helper (MyGuestsInfo), the first page of 10. */
    public void getGuests(ResultCallback callback) {
        ApiClient.getInstance().request(true, "/api/redbobo/GetHairBindCustomerList", "uid=" + userId()
                + "&pagesize=10&pageindex=1",
                ResultRelay.ofList(callback, new TypeToken<ArrayList<MyGuestsInfo>>() {}.getType()));
    }

    /** The month's working time and rest days (WorkDataInfo); date is the month, "yyyy-M". */
    public void getWorkData(String date, ResultCallback callback) {
        ApiClient.getInstance().request(true, "/api/redbobo/getworktime1", "uid=" + userId() + "&month=" + date,
                new ResultRelay(callback, WorkDataInfo.class));
    }

    /** dates and statuses are comma-separated lists of the same length. */
    public void saveRestDays(String dates, String statuses, String week, String beginTime, String endTime,
                             ResultCallback callback) {
        ApiClient.getInstance().request(true, "/api/redbobo/setworktime1", "uid=" + userId() + "&date=" + dates
                + "&status=" + statuses + "&week=" + week + "&workbegintime=" + beginTime + "&workendtime=" + endTime,
                new ResultRelay(callback, null));
    }

    /** A page of 10 of the bookings of a day ("yyyy-MM-dd"; empty: all), with their counts (OrderInfo). */
    public void getOrders(String date, int pageIndex, ResultCallback callback) {
        ApiClient.getInstance().request(true, "/api/redbobo/GetWxOrderListByDate", "uid=" + userId() + "&date=" + date
                + "&pagesize=10&pageindex=" + pageIndex,
                new ResultRelay(callback, OrderInfo.class));
    }

    /**
     * The days (WorkTimeInfo, with their status) of the week of date, or of the week before
     * (offset -1) or after (offset 1) it; an empty date is this week.
     */
    public void getCalendar(String date, int offset, ResultCallback callback) {
        ApiClient.getInstance().request(true, "/api/redbobo/GetWeekWorkTime", "uid=" + userId() + "&date=" + date
                + "&offset=" + offset,
                new ResultRelay(callback, null) {
                    @Override
                    protected Object data(JSONObject reply) {
                        return list(reply, new TypeToken<ArrayList<WorkDataInfo.WorkTimeInfo>>() {}.getType());
                    }
                });
    }
}
