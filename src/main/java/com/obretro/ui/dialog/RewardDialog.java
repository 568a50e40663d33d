/*
 * Loads the gift list from /api/edu/GetRewardList once, in the constructor, into the rewards list
 * that the inner RewardAdapter reads for the grid. Tapping a cell posts the user id, the course id
 * and the gift id to /api/edu/Reward. The server's message is toasted whatever the outcome, and
 * the dialog is dismissed and the listener told only on code 1. The grid, its click handler and
 * the adapter all read the one rewards field, so the adapter must be notified whenever that list
 * changes.
 */
package com.obretro.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.data.EduCourseRewardInfo;
import com.obretro.core.data.EducationInfo;
import com.obretro.network.ApiClient;
import com.obretro.utility.ImageLoader;
import com.obretro.utility.JsonUtil;
import com.obretro.utility.ToastUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts a learner can give the course's teacher. A tapped gift is paid for in coins
 * (/api/edu/Reward); once the server took it, the listener hears which gift it was.
 */
public class RewardDialog extends Dialog {

    public interface OnRewardSelectedListener {
        void onRewardSelected(EduCourseRewardInfo reward);
    }

    private final Activity activity;
    private final EducationInfo educationInfo;
    /**
     * Filled only by loadRewards and empty until the response arrives, so the grid starts with no
     * cells.
     */
    private final List<EduCourseRewardInfo> rewards = new ArrayList<EduCourseRewardInfo>();
    private final RewardAdapter adapter = new RewardAdapter();
    private OnRewardSelectedListener listener;

    public RewardDialog(Activity activity, EducationInfo educationInfo) {
        super(activity, R.style.MyDialogStyleBottom);
        this.activity = activity;
        this.educationInfo = educationInfo;
        setContentView(R.layout.dialog_reward);
        GridView grid = (GridView) findViewById(R.id.mRewardGrid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes rewards directly; this matches because the adapter's rows
                // are that list in order.
                reward(rewards.get(position));
            }
        });
        loadRewards();
    }

    public void setOnRewardListener(OnRewardSelectedListener listener) {
        this.listener = listener;
    }

    private void loadRewards() {
        ApiClient.getInstance().post("/api/edu/GetRewardList", "", new ApiClient.ApiCallback() {
            @Override
            public void onResponse(JSONObject json, int code, String msg) throws Exception {
                // Code 1 is success; any other code leaves the list as it was and shows nothing to
                // the user.
                if (code == 1) {
                    // The array sits under data, then list, in the response and is parsed with a
                    // TypeToken for List<EduCourseRewardInfo>.
                    List<EduCourseRewardInfo> list = JsonUtil.fromJson(json.getJSONObject(ApiClient.KEY_DATA)
                            .getJSONArray(ApiClient.KEY_LIST).toString(), new TypeToken<List<EduCourseRewardInfo>>() {
                    }.getType());
                    // The list is replaced rather than appended, and notifyDataSetChanged then
                    // makes the grid re-read getCount and getView.
                    rewards.clear();
                    rewards.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void reward(final EduCourseRewardInfo reward) {
        // Form-encoded body such as uid=7&eduid=12&rewardid=3, with the values joined as they
        // stand.
        ApiClient.getInstance().post("/api/edu/Reward", "uid=" + AppConfig.getInstance().uid + "&eduid="
                + educationInfo.getId() + "&rewardid=" + reward.getId(), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(JSONObject json, int code, String msg) {
                // The server's msg is toasted for success and failure alike.
                ToastUtil.show(activity, msg);
                if (code == 1) {
                    // The sheet is dismissed before the listener hears which gift was paid for.
                    dismiss();
                    if (listener != null) {
                        listener.onRewardSelected(reward);
                    }
                }
            }
        });
    }

    private class RewardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rewards.size();
        }

        @Override
        public Object getItem(int position) {
            return rewards.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change when the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, and every field below is set each time so no earlier
            // gift's data remains.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_reward, parent, false);
            }
            EduCourseRewardInfo reward = rewards.get(position);
            // The image value is appended to AppConfig.IMAGE_BASE_URL to form the URL that is
            // loaded.
            ImageLoader.load(activity, (ImageView) convertView.findViewById(R.id.mRewardImage),
                    AppConfig.IMAGE_BASE_URL + reward.getImage());
            ((TextView) convertView.findViewById(R.id.mRewardName)).setText(reward.getName());
            ((TextView) convertView.findViewById(R.id.mRewardPrice)).setText(
                    activity.getString(R.string.edu_reward_price, reward.getPrice()));
            return convertView;
        }
    }
}
