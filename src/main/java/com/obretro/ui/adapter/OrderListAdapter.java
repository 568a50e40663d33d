/*
 * Binds each booking through the ViewHolder base adapter and turns the two answer buttons into a
 * status update sent through OrderService. A successful update only shows a toast and asks the
 * listener to refresh. The row itself is not changed, so the shown status holds until the list is
 * reloaded. The waiting count is kept apart from the rows and set by the screen.
 */
package com.obretro.ui.adapter;

import android.app.Activity;
import android.view.View;

import com.obretro.R;
import com.obretro.core.client.OrderService;
import com.obretro.core.data.OrderInfo;
import com.obretro.core.helper.AsynHelper;
import com.obretro.utility.BoboUtility;
import com.obretro.utility.ToastUtil;

import java.util.List;

/**
 * OrderFragment's bookings (OrderInfo.ReservationInfo): the customer, the booked day and time, the
 * place, the remarks and the state. A booking waiting for an answer (status 1) is confirmed (2) or
 * declined (0) from its row, after which the listener is asked to load the list again. The first
 * row carries how many bookings wait for an answer.
 */
public class OrderListAdapter extends BaseListAdapter2<OrderInfo.ReservationInfo> {

    public interface OrderListListener {
        void onRequestRefresh();
    }

    private final Activity activity;
    private final OrderListListener listener;
    private int notConfirmCount;

    public OrderListAdapter(Activity activity, int layoutId, OrderListListener listener) {
        super(layoutId);
        this.activity = activity;
        this.listener = listener;
    }

    public void setNotConfirmCount(int count) {
        notConfirmCount = count;
        notifyDataSetChanged();
    }

    /** Appends a page of bookings after those shown. */
    public void setData(List<OrderInfo.ReservationInfo> list) {
        // Nothing is cleared here, so passing a page that is already shown lists those bookings
        // twice.
        addAll(list);
    }

    @Override
    protected void convert(ViewHolderHelper.ViewHolder holder, int position, final OrderInfo.ReservationInfo item) {
        // Only the first row shows the count, and only when it is above zero; every other row
        // hides the label, so a recycled first row does not carry it elsewhere.
        holder.setVisibility(R.id.mOrderItemNotConfirm, position == 0 && notConfirmCount > 0 ? View.VISIBLE : View.GONE);
        holder.setText(R.id.mOrderItemNotConfirm, activity.getString(R.string.order_not_confirm_count, notConfirmCount));
        holder.setImageUrl(R.id.mOrderItemLogo, item.getClogo());
        holder.setText(R.id.mOrderItemName, item.getCname());
        // A null time leaves the day followed by a single space.
        holder.setText(R.id.mOrderItemTime, item.getBdate() + " " + (item.getBtime() == null ? "" : item.getBtime()));
        holder.setText(R.id.mOrderItemAddress, item.getBookingaddress() == null ? "" : item.getBookingaddress());
        holder.setText(R.id.mOrderItemRemarks, item.getRemarks() == null ? "" : item.getRemarks());
        holder.setText(R.id.mOrderItemStatus, statusText(item.getStatus()));
        // Confirm and decline show only for status 1; every other status hides both buttons.
        int answer = item.getStatus() == 1 ? View.VISIBLE : View.GONE;
        holder.setVisibility(R.id.mOrderItemConfirm, answer);
        holder.setVisibility(R.id.mOrderItemDecline, answer);
        // Listeners are set on every bind, so a recycled row acts on the booking it now shows.
        holder.setOnClickListener(R.id.mOrderItemConfirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatus(item, 2);
            }
        });
        holder.setOnClickListener(R.id.mOrderItemDecline, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatus(item, 0);
            }
        });
        holder.setOnClickListener(R.id.mOrderItemCall, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoboUtility.PhoneCall(activity, item.getCell());
            }
        });
    }

    /**
     * Statuses 0, 1 and 2 each have their own label, and any other value gets the finished label.
     */
    private String statusText(int status) {
        switch (status) {
            case 0:
                return activity.getString(R.string.close);
            case 1:
                return activity.getString(R.string.order_waiting);
            case 2:
                return activity.getString(R.string.unok);
            default:
                return activity.getString(R.string.com_finish);
        }
    }

    /**
     * Sends the booking's openid and id with the new status. Only mStatus 1 counts as success; any
     * other result shows nothing and does not refresh.
     */
    private void setStatus(OrderInfo.ReservationInfo item, int status) {
        OrderService.getInstance(activity).setOrderStatus(item.getOpenid(), item.getId(), status, new AsynHelper.OnResultListener() {
            @Override
            public void OnResult(AsynHelper.AsynRequestParam mParam) throws Exception {
                if (mParam.mStatus == 1) {
                    ToastUtil.show(activity, activity.getString(R.string.help_res_success));
                    listener.onRequestRefresh();
                }
            }
        });
    }
}
