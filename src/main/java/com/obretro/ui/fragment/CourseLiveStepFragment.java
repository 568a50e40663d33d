/*
 * Shows a course's content in one of two modes chosen at construction: mode 1 is a chat-like feed
 * of detail entries that is polled every three seconds, and mode 2 is a step list loaded once. The
 * first time a course is opened (tracked by a per-course preference flag), entries appear one by
 * one, each delayed by the intervals of the entries before it. Later openings show everything at
 * once with back-dated timestamps. Both inner adapters play audio by downloading the file into the
 * application root folder and opening it in the single shared mediaPlayer, with voiceTimer driving
 * the on-screen playback feedback. stopPlayer releases that player and onDestroy also cancels
 * polling; a footer is added once for viewers who are not the course host.
 */
package com.obretro.ui.fragment;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.api.CourseApi;
import com.obretro.core.api.ConfigManager;
import com.obretro.core.data.AvInfo;
import com.obretro.core.data.CourseDetailInfo;
import com.obretro.core.data.CourseStepInfo;
import com.obretro.core.data.EducationInfo;
import com.obretro.core.data.VoiceInfo;
import com.obretro.network.ApiClient;
import com.obretro.network.DownloadManager;
import com.obretro.network.HttpResult;
import com.obretro.ui.activity.BoboGalleryActivity;
import com.obretro.ui.activity.CourseActivity;
import com.obretro.ui.activity.VideoPlayActivity;
import com.obretro.ui.adapter.BaseListAdapter2;
import com.obretro.ui.adapter.ViewHolderHelper;
import com.obretro.ui.widget.ProgressDialog;
import com.obretro.ui.widget.EducationFooterView;
import com.obretro.ui.widget.VoicePlayLayout;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.DateUtils;
import com.obretro.utility.ImageLoader;
import com.obretro.utility.LogUtil;
import com.obretro.utility.PrefsUtil;
import com.obretro.utility.ToastUtil;
import com.qiniu.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.GalleryImages;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.obretro.utility.BoboUtility;
import com.obretro.utility.UiUtility;

/**
 * 直播课步骤
 */
@SuppressLint("ValidFragment")
public class CourseLiveStepFragment extends Fragment {
    /**
     * The one list both modes draw into. onActivityCreated picks its adapter, the scroll listener
     * hides the activity's new-item indicator, and addFooterView may append a footer to it.
     */
    private ListView        listView;
    private CourseStepAdapter stepAdapter;
    private CourseDetailAdapter detailAdapter;
    /**
     * Single player shared by both adapters, so starting audio in one row replaces any other. It
     * is null whenever nothing is loaded, because stopPlayer always releases it and clears the
     * field.
     */
    private MediaPlayer     mediaPlayer;
    /**
     * At most one timer is kept here. In step mode it blinks the voice icon for the length of the
     * clip; in detail mode it ticks every second to copy the player position into the selected
     * item.
     */
    private CountDownTimer  voiceTimer;
    /**
     * Course being shown. Its id builds the preference key and the request arguments, a price
     * above 0 selects type 2 (otherwise 1), and getHuid is compared with the current user id to
     * decide whether the viewer is the host.
     */
    private EducationInfo   education;
    /**
     * Id of the newest detail entry added so far, sent with every detail request. It stays 0 until
     * the first non-empty batch, and showDetails uses that 0 to spot the first batch. deleteItem
     * resets it to 0.
     */
    private int             lastId;
    /**
     * 1 selects the polled detail feed and 2 the step list. Any other value leaves the list with
     * no adapter, and nothing is loaded.
     */
    private int             mode;
    /**
     * Polling timer created three seconds after the activity is ready. It is cancelled only in
     * onDestroy.
     */
    private CountDownTimer  refreshTimer;

    /**
     * Step-mode voice that is currently counting down. position identifies the row and current
     * holds the remaining milliseconds, so a rebound row can resume blinking where it left off. It
     * is null when no voice is playing.
     */
    private VoiceInfo playingVoice = null;
    /**
     * Step rows whose audio download failed, stored as VoiceInfo(6, position). Lookups and
     * removals use contains and remove, so matching depends on VoiceInfo's equals.
     */
    private List<VoiceInfo> errorVoices = new ArrayList<>();

    /**
     * Leaves education null and mode 0, so onActivityCreated sets no adapter and loads nothing.
     */
    public CourseLiveStepFragment() {
    }

    /**
     * The constructor that makes the fragment work. education must be non-null because every load
     * and footer check reads it.
     */
    public CourseLiveStepFragment(EducationInfo education, int mode) {
        this.education = education;
        this.mode = mode;
    }

    /**
     * Created at most once. The null check in addFooterView keeps repeated calls, such as every
     * poll that ends with an empty list, from stacking footers.
     */
    private EducationFooterView footerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout and wires the list. The adapter waits for onActivityCreated,
        // because mode handling needs getActivity.
        View view = inflater.inflate(R.layout.fragment_course_step_content, container, false);
        initStepList(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // This must run after onCreateView, since listView has to exist before an adapter can be
        // set.
        super.onActivityCreated(savedInstanceState);

        if (mode == 1) {
            detailAdapter = new CourseDetailAdapter(R.layout.item_edu_course_layout);
            listView.setAdapter(detailAdapter);
            // The first fetch may come from cache, and it shows a progress dialog because
            // firstLoad is still true. Later polls pass false and run silently.
            loadDetails(true);

            //每3s自动拉取新的课程
            getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed runnable can fire after the fragment has left its activity.
                    // Starting the timer then would poll for a detached fragment.
                    if (getActivity() == null) {
                        return;
                    }
                    // A Long.MAX_VALUE duration means onFinish is never reached in practice.
                    // CountDownTimer delivers its first tick right at start, so polls run at about
                    // 3 s, 6 s, 9 s and so on after activity creation, until onDestroy cancels the
                    // timer.
                    refreshTimer = new CountDownTimer(Long.MAX_VALUE, 3 * 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            loadDetails(false);
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    refreshTimer.start();
                }
            }, 3000);
        } else if (mode == 2) {
            // Step mode loads once and has no polling.
            stepAdapter = new CourseStepAdapter(R.layout.activity_course_item_left_step);
            listView.setAdapter(stepAdapter);
            loadSteps();
        }
    }

    private void initStepList(View view) {
        // The list id is shared by both modes. The scroll listener is attached here so that it
        // works whichever adapter is set later.
        listView = (ListView) view.findViewById(R.id.mCourseStepList);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This fires whenever the last row, counting the footer because totalItemCount
                // includes it, is on screen. For example, 5 first visible plus 6 visible equals a
                // total of 11, so the new-item badge is hidden. The cast assumes the host activity
                // is a CourseActivity.
                if (firstVisibleItem + visibleItemCount == totalItemCount && getActivity() != null) {
                    ((CourseActivity) getActivity()).setNewItemVisible(false);
                }
            }
        });
    }

    /**
     * Requests detail entries newer than lastId. On status 1, a non-empty list goes to showDetails
     * and an empty one only makes sure the footer exists. Any other status and a null payload are
     * both ignored, so a failed poll leaves the list as it is.
     */
    private void loadDetails(boolean needCache) {
        if (firstLoad) {
            // firstLoad limits the blocking dialog to the very first request. Polls every 3 s
            // would otherwise flash it constantly.
            ProgressDialog.ShowProgressDialog(getActivity(), "");
        }
        CourseApi.getInstance().loadCourseDetails(needCache, AppConfig.getUser().userId, education.getId(), education.getPrice() > 0 ? 2 : 1, lastId, new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult apiResult) throws Exception {
                // The dialog is closed and the flag dropped on the first reply of any status, so
                // even a failed first request never leaves the dialog open.
                if (firstLoad) {
                    ProgressDialog.CloseProgressDialog();
                    firstLoad = false;
                }
                switch (apiResult.status) {
                    case 1:
                        if (apiResult.getData() != null) {
                            // Unchecked cast. The detail API is expected to deliver a list of
                            // CourseDetailInfo.
                            List<CourseDetailInfo> list_data = (List<CourseDetailInfo>) apiResult.getData();
                            if (list_data.size() > 0) {
                                showDetails(list_data);
                            } else {
                                // An empty poll still triggers addFooterView, which does nothing
                                // once the footer exists.
                                addFooterView();
                            }
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The super call keeps the fragment's visibility state current before the jump.
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible it jumps to the end of the list. listView is null before
        // onCreateView, so calls that arrive earlier are ignored.
        if (isVisibleToUser && listView != null) {
            listView.setSelection(listView.getCount());
        }
    }

    public CourseDetailInfo getLastDetail() {
        // An empty list returns a fresh placeholder instead of null, so callers can read fields
        // directly. This needs mode 1, because detailAdapter is only created there.
        if (detailAdapter.getCount() == 0) {
            return new CourseDetailInfo();
        }
        return detailAdapter.getItem(detailAdapter.getCount() - 1);
    }

    /**
     * True until the first detail reply arrives. Only loadDetails reads and clears it.
     */
    private boolean firstLoad = true;

    /**
     * Step mode always asks with cache allowed and a fixed last id of 0, and it always shows the
     * dialog because it runs only once. Only status 1 with a non-null list is shown.
     */
    private void loadSteps() {
        ProgressDialog.ShowProgressDialog(getActivity(), "");
        CourseApi.getInstance().loadCourseSteps(true, AppConfig.getUser().userId, education.getId(), education.getPrice() > 0 ? 2 : 1, 0, new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult apiResult) throws Exception {
                ProgressDialog.CloseProgressDialog();
                switch (apiResult.status) {
                    case 1:
                        if (apiResult.getData() != null) {
                            List<CourseStepInfo> list_data = (List<CourseStepInfo>) apiResult.getData();
                            showSteps(list_data);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Adds a batch of detail entries. On first viewing they are revealed over time; on later
     * viewings they are added at once with timestamps ending at the present. Either way, lastId
     * moves to the batch's last id.
     */
    private void showDetails(final List<CourseDetailInfo> list_data) {
        long total = 0;
        // 首次观看：按各条的间隔依次显示
        if (!(boolean) PrefsUtil.get(getActivity(), "course_is_already_read" + education.getId(), false)) {
            for (int i = 0; i < list_data.size(); i++) {
                // Each timestamp is the wall-clock time at which that entry will appear, because
                // total holds its delay at this point.
                list_data.get(i).time = DateUtils.formatDate(new Date(System.currentTimeMillis() + total), "yyyy-MM-dd HH:mm:ss");
                final int position = i;
                // Each entry gets its own Handler on the calling thread's looper, which is the
                // main thread here, so adapter and list calls happen in the UI thread.
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        detailAdapter.addItem(list_data.get(position));
                        // Entries with interval 0 are added without a scroll, so zero-interval
                        // entries arriving together do not each start a scroll.
                        if (list_data.get(position).interval != 0){
                            CourseLiveStepFragment.this.listView.smoothScrollToPosition(detailAdapter.getCount()+position);
                        }
                        // The footer waits until the last delayed entry has appeared, so it stays
                        // below the revealed content.
                        if (position == list_data.size() - 1) {
                            addFooterView();
                        }
                        return false;
                    }
                }).sendEmptyMessageDelayed(0, total);
                total += list_data.get(i).interval * 1000;
            }
            // The flag is written as soon as the reveals are scheduled, not when they finish. The
            // next poll, three seconds later, already takes the else branch, and leaving the
            // screen mid-reveal still counts as read.
            PrefsUtil.put(getActivity(), "course_is_already_read" + education.getId(), true);
        } else {
            // Back-dates entries so the batch ends now. With intervals 0, 5 and 2 (total 7000 ms),
            // the stamps are now-7 s, now-7 s and now-2 s: each entry gets now minus the sum of
            // its own interval and all later ones.
            long dTime = System.currentTimeMillis();
            for (int i = 0; i < list_data.size(); i++) {
                total += list_data.get(i).interval * 1000;
            }
            for (int i = 0; i < list_data.size(); i++) {
                list_data.get(i).time = DateUtils.formatDate(new Date(dTime - total), "yyyy-MM-dd HH:mm:ss");
                total -= list_data.get(i).interval * 1000;
            }

            // A batch is appended when the list is empty or when its last id differs from the
            // list's last id. A poll that returns the very same tail is dropped, which prevents a
            // double append.
            if (list_data.size() > 0) {
                if (detailAdapter.getCount() == 0) {
                    detailAdapter.addAll(list_data);
                } else {
                    if (detailAdapter.getCount() > 0 && list_data.get(list_data.size()-1).id != detailAdapter.getItem(detailAdapter.getCount()-1).id) {
                        detailAdapter.addAll(list_data);
                    }
                }
            }

            // lastId is still the value from before this batch, so 0 marks the first batch. That
            // batch and empty replies jump to the bottom.
            if (lastId == 0 || list_data.size() <= 0) {
                //第一次进入，跳转至底部
                listView.setSelection(detailAdapter.getCount() - 1);
            } else {
                // The host always follows new entries. Other viewers keep their scroll position
                // and get the activity's new-item indicator instead.
                if (AppConfig.getUser().userId.equals(education.getHuid())) {
                    listView.setSelection(detailAdapter.getCount() -1);
                } else {
                    if (getActivity() != null) {
                        ((CourseActivity) getActivity()).setNewItemVisible(true);
                    }
                }
            }
            // On this path the footer is added right away, because no reveal is pending.
            addFooterView();
        }
        // 记录最新的ID
        if (list_data.size() > 0) {
            // Only a non-empty batch moves lastId, so an empty reply asks from the same point next
            // time.
            lastId = list_data.get(list_data.size() - 1).id;
        }
    }

    /**
     * Same staged reveal as showDetails, and it shares the same preference key, so reading a
     * course in either mode marks it read for both. Each step also starts an asynchronous duration
     * lookup for its audio.
     */
    private void showSteps(final List<CourseStepInfo> list_data) {
        long total = 0;
        if (!(boolean) PrefsUtil.get(getActivity(), "course_is_already_read" + education.getId(), false)) {
            for (int i = 0; i < list_data.size(); i++) {
                list_data.get(i).time = DateUtils.formatDate(new Date(System.currentTimeMillis() + total), "yyyy-MM-dd HH:mm:ss");
                // The duration request starts before the step is revealed, so the reply usually
                // arrives before the row is bound.
                loadAudioDuration(list_data, i);
                final int position = i;
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        stepAdapter.addItem(list_data.get(position));
                        if (list_data.get(position).interval != 0) {
                            CourseLiveStepFragment.this.listView.smoothScrollToPosition(stepAdapter.getCount() + position);
                        }
                        if (position == list_data.size() - 1) {
                            addFooterView();
                        }
                        return false;
                    }
                }).sendEmptyMessageDelayed(0, total);
                total += list_data.get(i).interval * 1000;
            }
            PrefsUtil.put(getActivity(), "course_is_already_read" + education.getId(), true);
        } else {
            for (int i = 0; i < list_data.size(); i++) {
                // total is never increased on this path, so every step is stamped with the current
                // time.
                list_data.get(i).time = DateUtils.formatDate(new Date(System.currentTimeMillis() + total), "yyyy-MM-dd HH:mm:ss");
                loadAudioDuration(list_data, i);
            }
            // All steps are added at once, with no scroll and no lastId bookkeeping, because step
            // mode never polls.
            stepAdapter.addAll(list_data);
            addFooterView();
        }
    }
    
    private void loadVoiceDuration(final CourseDetailInfo detailInfo, final TextView tvDuration) {
        if (detailInfo.voicetime == 0) {
            ConfigManager.getInstance().getAvInfo(detailInfo.content, new ApiCallbacks.ResultCallback() {
                @Override
                public void onResult(ApiCallbacks.ApiResult apiResult) throws Exception {
                    AvInfo avInfo = (AvInfo) apiResult.getData();
                    detailInfo.duration = (float) Math.floor(Float.valueOf(avInfo.duration));
                    tvDuration.setText((int) Math.ceil(detailInfo.duration) + "'s");
                }
            });
        } else {
            detailInfo.duration = detailInfo.voicetime;
            tvDuration.setText(detailInfo.voicetime + "'s");
        }
    }

    private void loadAudioDuration(final List<CourseStepInfo> list, final int index) {
        // Only classify 3 (voice) and 5 (mixed with audio) have audio to measure. The reply writes
        // duration into the list item, and the row's seconds label only reflects it once convert
        // binds the row again.
        if (list.get(index).classify == 3) {
            ConfigManager.getInstance().getAvInfo(list.get(index).content.audio, new ApiCallbacks.ResultCallback() {
                @Override
                public void onResult(ApiCallbacks.ApiResult apiResult) throws Exception {
                    AvInfo avInfo = (AvInfo) apiResult.getData();
                    // Unlike the voice path in the detail adapter, the value is stored without
                    // rounding. The row later rounds it up for display.
                    list.get(index).duration = Float.valueOf(avInfo.duration);
                }
            });
        } else if (list.get(index).classify == 5) {
            ConfigManager.getInstance().getAvInfo(list.get(index).content.audio, new ApiCallbacks.ResultCallback() {
                @Override
                public void onResult(ApiCallbacks.ApiResult apiResult) throws Exception {
                    AvInfo avInfo = (AvInfo) apiResult.getData();
                    list.get(index).duration = Float.valueOf(avInfo.duration);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // The player is released and polling stopped here, so neither keeps running once the
        // fragment is destroyed.
        super.onDestroy();
        stopPlayer();

        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    private void stopPlayer() {
        // stop is only called on a playing player, but release always runs, and the field is
        // cleared so that later null checks see no player. Calling it twice does nothing the
        // second time.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // Hides the whole root view while the fragment is not the current page, and shows it again
        // when it is. getView is null before onCreateView.
        super.setMenuVisibility(menuVisible);
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void addFooterView() {
        // Needs an activity to build the footer. The host never gets one, and the footerView null
        // check limits it to a single footer per fragment.
        if (getActivity() != null) {
            if (!AppConfig.getUser().userId.equals(education.getHuid()) && footerView == null) {
                footerView = new EducationFooterView(getActivity());
                footerView.setEducationInfo(education);
                listView.addFooterView(footerView);
            }
        }
    }

    /**
     * Binds step rows by classify (1 text, 2 image, 3 voice, 5 mixed, 4 video) and handles taps on
     * their voice, play and image views. Voice taps download the audio, then play it through the
     * shared player with a blinking icon timed by playingVoice.
     */
    private class CourseStepAdapter extends BaseListAdapter2<CourseStepInfo> implements View.OnClickListener {

        public CourseStepAdapter(@LayoutRes int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(final ViewHolderHelper.ViewHolder holder, final int position, final CourseStepInfo item) {
            // The title is set for every classify. The branches below only switch the other views
            // on and off.
            holder.setText(R.id.mCourseStepPrg, item.content.title);
            if (1 == item.classify) { // 标题与文字
                holder.setVisibility(R.id.mCourseStepImg, View.GONE);//图片
                holder.setVisibility(R.id.mCourseItemOnlyVoiceVoice, View.GONE);// 声音
                holder.setVisibility(R.id.mCourseStepStatus, View.GONE);// 播放按钮
                holder.setVisibility(R.id.mCourseStepStatusBg, View.GONE);// 按钮背景
                holder.setVisibility(R.id.mCourseStepDes, View.VISIBLE);
                holder.setText(R.id.mCourseStepDes, item.content.content);
            }
            // Image step. The item is tagged under the image id so that onClick's fallback branch
            // can read it back.
            if (2 == item.classify) { // 标题与图片
                holder.setVisibility(R.id.mCourseStepImg, View.VISIBLE);//图片
                holder.setVisibility(R.id.mCourseItemOnlyVoiceRly, View.GONE);// 声音
                holder.setVisibility(R.id.mCourseStepDes, View.GONE);
                holder.setVisibility(R.id.mCourseStepStatus, View.GONE);// 播放按钮
                holder.setVisibility(R.id.mCourseStepStatusBg, View.GONE);// 按钮背景
                holder.setOnClickListener(R.id.mCourseStepImg, this);
                holder.getView(R.id.mCourseStepImg).setTag(R.id.mCourseStepImg, item);
                ToastUtil.loadMedia(getActivity(), (ViewGroup) holder.getView(R.id.mCourseStepImgFrg), item, 20, true);
                holder.setImageUrl(R.id.mCourseStepImg, AppConfig.getUser().imageBaseUrl + item.content.img);
            }
            if (3 == item.classify) { // 语音
                // The error badge comes from errorVoices, so a failed download stays visible after
                // the row scrolls away and is bound again.
                if (errorVoices.contains(new VoiceInfo(6, position))) {
                    holder.setVisibility(R.id.mCourseItemOnlyVoiceErr, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.mCourseItemOnlyVoiceErr, View.GONE);
                }

                holder.setVisibility(R.id.mCourseStepImg, View.GONE);//图片
                holder.setVisibility(R.id.mCourseStepStatus, View.GONE);// 播放按钮
                holder.setVisibility(R.id.mCourseStepStatusBg, View.GONE);// 按钮背景
                holder.setVisibility(R.id.mCourseStepDes, View.GONE);
                holder.setVisibility(R.id.mCourseItemOnlyVoiceImg, View.VISIBLE);// 声音
                holder.setVisibility(R.id.mCourseItemOnlyVoiceRly, View.VISIBLE);
                holder.setOnClickListener(R.id.mCourseItemOnlyVoiceRly, this);
                // onClick expects the item as the view's plain tag and the row position under the
                // view-id key, and it reads both.
                holder.setTag(R.id.mCourseItemOnlyVoiceRly, item);
                holder.getView(R.id.mCourseItemOnlyVoiceRly).setTag(R.id.mCourseItemOnlyVoiceRly, position);

                // The label rounds up, so 3.2 seconds shows as 4's, and a duration still at 0
                // shows 0's.
                holder.setText(R.id.mCourseItemOnlyVoice, (int) Math.ceil(item.duration) + "'s");

                // When the playing voice's row is bound again, the old timer is cancelled and a
                // new one starts from the remaining time in playingVoice.current, so the blink
                // continues on the new holder.
                if (playingVoice != null && playingVoice.position == position) {
                    if (voiceTimer != null) {
                        voiceTimer.cancel();
                    }
                    if (playingVoice.type == 6) {
                        // It ticks every 500 ms and toggles the icon each tick. current is updated
                        // on every tick, so another rebind can resume from there.
                        voiceTimer = new CountDownTimer(playingVoice.current, 500) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                playingVoice.current = millisUntilFinished;
                                if (holder.getView(R.id.mCourseItemOnlyVoiceImg).getVisibility() == View.VISIBLE) {
                                    holder.getView(R.id.mCourseItemOnlyVoiceImg).setVisibility(View.INVISIBLE);
                                } else {
                                    holder.getView(R.id.mCourseItemOnlyVoiceImg).setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onFinish() {
                                holder.getView(R.id.mCourseItemOnlyVoiceImg).setVisibility(View.VISIBLE);
                                playingVoice = null;
                            }
                        }.start();
                    }
                }
            }
            // Mixed step. Each part (audio, text, image, video) is shown only when the item
            // provides it.
            if (5 == item.classify) { // 标题+语音+图片+文字
                holder.setVisibility(R.id.mCourseItemOnlyVoiceRly, View.GONE);// 声音
                holder.setVisibility(R.id.mCourseStepStatus, View.GONE);// 播放按钮
                holder.setVisibility(R.id.mCourseStepStatusBg, View.GONE);// 按钮背景

                // The voice row stays hidden when the audio path is empty. The label set here is
                // replaced by the duration text further down.
                if (!"".equals(item.content.audio)) {
                    holder.setText(R.id.mCourseItemOnlyVoice, item.time);
                    holder.setVisibility(R.id.mCourseItemOnlyVoiceRly, View.VISIBLE);// 声音
                }

                if (errorVoices.contains(new VoiceInfo(6, position))) {
                    holder.setVisibility(R.id.mCourseItemOnlyVoiceErr, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.mCourseItemOnlyVoiceErr, View.GONE);
                }

                holder.setText(R.id.mCourseStepDes, item.content.content);
                holder.setImageUrl(R.id.mCourseStepImg, AppConfig.getUser().imageBaseUrl + item.content.img);
                holder.getView(R.id.mCourseStepImg).setTag(R.id.mCourseStepImg, item);

                holder.setTag(R.id.mCourseItemOnlyVoiceRly, item);
                holder.getView(R.id.mCourseItemOnlyVoiceRly).setTag(R.id.mCourseItemOnlyVoiceRly, position);

                holder.setOnClickListener(R.id.mCourseStepImg, this);
                holder.setOnClickListener(R.id.mCourseItemOnlyVoiceRly, this);

                // Steps with a video stretch the media frame and show the play button. Its tap
                // goes to the video branch of onClick.
                if (!StringUtils.isNullOrEmpty(item.content.video)) {
                    ViewGroup.LayoutParams frameParams = holder.getView(R.id.mCourseStepImgFrg).getLayoutParams();
                    frameParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    frameParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    holder.setVisibility(R.id.mCourseStepStatus, View.VISIBLE);// 播放按钮
                    holder.setVisibility(R.id.mCourseStepStatusBg, View.VISIBLE);// 按钮背景
                    holder.setOnClickListener(R.id.mCourseStepStatus, this);
                    holder.getView(R.id.mCourseStepStatus).setTag(R.id.mCourseStepStatus, item);
                }

                holder.setText(R.id.mCourseItemOnlyVoice, (int) Math.ceil(item.duration) + "'s");

                // Same blink resume as the voice branch, keyed by this row's position.
                if (playingVoice != null && playingVoice.position == position) {
                    if (voiceTimer != null) {
                        voiceTimer.cancel();
                    }
                    if (playingVoice.type == 6) {
                        voiceTimer = new CountDownTimer(playingVoice.current, 500) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                playingVoice.current = millisUntilFinished;
                                if (holder.getView(R.id.mCourseItemOnlyVoiceImg).getVisibility() == View.VISIBLE) {
                                    holder.getView(R.id.mCourseItemOnlyVoiceImg).setVisibility(View.INVISIBLE);
                                } else {
                                    holder.getView(R.id.mCourseItemOnlyVoiceImg).setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onFinish() {
                                holder.getView(R.id.mCourseItemOnlyVoiceImg).setVisibility(View.VISIBLE);
                                playingVoice = null;
                            }
                        }.start();
                    }
                }
                ToastUtil.loadMedia(getActivity(), (ViewGroup) holder.getView(R.id.mCourseStepImgFrg), item, 20, true);
            }

            // Video step. The image acts as the cover, and the play button carries the item under
            // its own id.
            if (4 == item.classify) {
                holder.setVisibility(R.id.mCourseStepImg, View.VISIBLE);
                holder.setVisibility(R.id.mCourseStepStatus, View.VISIBLE);
                holder.setVisibility(R.id.mCourseStepStatusBg, View.VISIBLE);
                holder.setVisibility(R.id.mCourseItemOnlyVoiceRly, View.GONE);// 声音
                holder.setVisibility(R.id.mCourseStepDes, View.GONE);
                holder.setOnClickListener(R.id.mCourseStepStatus, this);
                holder.getView(R.id.mCourseStepStatus).setTag(R.id.mCourseStepStatus, item);
                holder.setImageUrl(R.id.mCourseStepImg, AppConfig.getUser().imageBaseUrl + item.content.img);
            }
        }

        @Override
        public void onClick(final View v) {
            if (R.id.mCourseItemOnlyVoiceRly == v.getId()) {//语音
                final CourseStepInfo bodyItem = (CourseStepInfo) v.getTag();
                final int position = (int) v.getTag(R.id.mCourseItemOnlyVoiceRly);
                // The local file name is the URL's last path segment inside the application root
                // folder. For example, .../a/b/x.mp3 becomes root/x.mp3, so audio files with the
                // same name in different folders share one local file.
                String path = AppConfig.getUser().imageBaseUrl + bodyItem.content.audio;
                Uri uri = Uri.parse(path);
                String fileName = uri.getLastPathSegment();
                String dir = BoboUtility.GetApplicationRootPath((String) null);
                VoiceInfo voiceInfo = new VoiceInfo(6, position);
                // Tapping the row that is already playing stops it instead of restarting it. reset
                // keeps the player object for stopPlayer to release later.
                if (voiceInfo.equals(playingVoice)) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    }
                    if (voiceTimer != null) {
                        voiceTimer.cancel();
                        // cancel does not call onFinish, so it is called by hand to show the icon
                        // again and clear playingVoice.
                        voiceTimer.onFinish();
                    }
                } else {
                    DownloadManager.getInstance().download(path, dir + fileName, new DownloadManager.DownloadListener2() {
                        @Override
                        public void onError() {
                            // v is the tapped voice row, so the spinner and error badge looked up
                            // here belong to that row only.
                            v.findViewById(R.id.mCourseItemOnlyVoicePrg).setVisibility(View.GONE);
                            v.findViewById(R.id.mCourseItemOnlyVoiceErr).setVisibility(View.VISIBLE);
                            // The position is remembered so convert shows the error badge when
                            // this row is bound again.
                            if (!errorVoices.contains(new VoiceInfo(6, position))) {
                                errorVoices.add(new VoiceInfo(6, position));
                            }
                        }

                        @Override
                        public void onSuccess(String path) {
                            ((TextView) v.findViewById(R.id.mCourseItemOnlyVoice)).setText((int) Math.ceil(bodyItem.duration) + "'s");
                            v.findViewById(R.id.mCourseItemOnlyVoicePrg).setVisibility(View.GONE);
                            v.findViewById(R.id.mCourseItemOnlyVoiceErr).setVisibility(View.GONE);

                            // Any earlier player is stopped and released before the downloaded
                            // file is opened.
                            stopPlayer();
                            // MediaPlayer.create returns null if the file cannot be opened. In
                            // that case the method returns after ending the previous timer, and
                            // nothing plays.
                            mediaPlayer = MediaPlayer.create(getActivity(), Uri.parse(path));

                            // The earlier clip's timer is finished first, which also clears
                            // playingVoice, before the new one is set.
                            if (voiceTimer != null) {
                                voiceTimer.cancel();
                                voiceTimer.onFinish();
                            }
                            if (mediaPlayer == null) {
                                return;
                            }
                            mediaPlayer.start();

                            playingVoice = new VoiceInfo();
                            playingVoice.position = position;
                            playingVoice.type = 6;
                            // duration is in seconds and the timer works in milliseconds, so 3.5
                            // becomes 3500.
                            playingVoice.total = (long) (bodyItem.duration * 1000);
                            playingVoice.current = (long) (bodyItem.duration * 1000);

                            // The blink runs for the recorded duration, not until the player
                            // completes, so the icon stops when the countdown ends even if the
                            // audio runs longer.
                            voiceTimer = new CountDownTimer((long) (bodyItem.duration * 1000), 500) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    playingVoice.current = millisUntilFinished;
                                    if (v.findViewById(R.id.mCourseItemOnlyVoiceImg).getVisibility() == View.VISIBLE) {
                                        v.findViewById(R.id.mCourseItemOnlyVoiceImg).setVisibility(View.INVISIBLE);
                                    } else {
                                        v.findViewById(R.id.mCourseItemOnlyVoiceImg).setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    v.findViewById(R.id.mCourseItemOnlyVoiceImg).setVisibility(View.VISIBLE);
                                    playingVoice = null;
                                }
                            }.start();
                        }

                        @Override
                        public void onProgress(int progress) {
                            ((TextView) v.findViewById(R.id.mCourseItemOnlyVoice)).setText("");
                            v.findViewById(R.id.mCourseItemOnlyVoicePrg).setVisibility(View.VISIBLE);
                            v.findViewById(R.id.mCourseItemOnlyVoiceErr).setVisibility(View.GONE);
                            errorVoices.remove(new VoiceInfo(6, position));
                        }
                    });
                }
            } else if (R.id.mCourseStepStatus == v.getId()) { // 视频
                // The play button carries the step item under its own id, and its video path goes
                // to the player screen.
                CourseStepInfo bodyItem = (CourseStepInfo) v.getTag(R.id.mCourseStepStatus);

                startActivity(VideoPlayActivity.newIntent(getActivity(), bodyItem.content.video));

            } else {// 图片
                // Opens the gallery with a single image. The list key imglist and the item under
                // BaseTagInfo are what the gallery screen is given.
                CourseStepInfo info = (CourseStepInfo) v.getTag(R.id.mCourseStepImg);
                String s = AppConfig.getUser().imageBaseUrl + info.content.img;
                GalleryImages see = new GalleryImages("0", 0, s, s, 0, 0);
                Bundle bundle = new Bundle();
                ArrayList<GalleryImages> picList = new ArrayList<GalleryImages>();
                picList.add(see);
                bundle.putSerializable("imglist", picList);
                bundle.putSerializable("BaseTagInfo", info);
                UiUtility.GoActivity(getActivity(), BoboGalleryActivity.class, bundle);
            }
        }
    }

    /**
     * Binds detail entries as chat bubbles by classify (1 text, 2 image, 3 voice, 4 video) and
     * handles image, video, delete and voice taps. selectedDetail is the entry whose audio is
     * selected; its click, playtime, progress and downloadfail fields drive the VoicePlayLayout
     * through notifyDataSetChanged.
     */
    private class CourseDetailAdapter extends BaseListAdapter2<CourseDetailInfo> implements View.OnClickListener {

        /**
         * The entry whose voice was last tapped. Its flags are reset when another voice is chosen
         * or playback completes.
         */
        private CourseDetailInfo selectedDetail;

        public CourseDetailAdapter(@LayoutRes int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(final ViewHolderHelper.ViewHolder holder, final int position, final CourseDetailInfo item) {
            // When po is 1, the row shows the time computed in showDetails; otherwise it shows the
            // item's own rtime.
            if (education.getPo() == 1) {
                holder.setText(R.id.mCourseChatItemData, item.time);
            } else {
                holder.setText(R.id.mCourseChatItemData, item.rtime);
            }
            // For free courses the date label's compound drawables are removed.
            if (education.getPrice() <= 0) {
                ((TextView) holder.getView(R.id.mCourseChatItemData)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            holder.setImageUrl(R.id.mCourseItemLogo, AppConfig.avatarBaseUrl + education.getHlogo());
            holder.setText(R.id.mCourseItemName, education.getNickname());

            // Only the host sees a delete button, and only on the last row. That matches the
            // delete endpoint, which removes the latest step.
            if (position == getCount() - 1 && education.getHuid().equals(AppConfig.getUser().userId)) {
                holder.setVisibility(R.id.mCourseItemDelete, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.mCourseItemDelete, View.GONE);
            }
            holder.getView(R.id.mCourseItemDelete).setTag(R.id.mCourseItemDelete, item);
            holder.setOnClickListener(R.id.mCourseItemDelete, this);

            if (1 == item.classify) {//文字
                holder.setBackgroundResource(R.id.mCourseContentLayout, R.drawable.course_chat_left);
                holder.setVisibility(R.id.mCourseItemImgLayout, View.GONE);
                holder.setVisibility(R.id.mCourseItemVoiceLayout, View.GONE);
                holder.setVisibility(R.id.mCourseItemText, View.VISIBLE);
                UiUtility.ProcessTextFace(getActivity(), (TextView) holder.getView(R.id.mCourseItemText), item.content);
            }
            if (2 == item.classify) {//图片
                holder.setBackgroundResource(R.id.mCourseContentLayout, R.drawable.course_chat_left);
                holder.setVisibility(R.id.mCourseItemText, View.GONE);
                holder.setVisibility(R.id.mCourseItemVoiceLayout, View.GONE);
                holder.setVisibility(R.id.mCourseItemImgLayout, View.VISIBLE);
                holder.setVisibility(R.id.mCourseItemStatus, View.GONE);
                holder.getView(R.id.mCourseItemImg).setTag(R.id.mCourseItemImg, item);
                holder.setOnClickListener(R.id.mCourseItemImg, this);
                // The image URL here uses the per-user base, while the gallery on tap uses
                // AppConfig.imageBaseUrl.
                ToastUtil.loadMedia(getActivity(), (ViewGroup) holder.getView(R.id.mCourseItemImgLayout), item, 75, true);
                ImageLoader.load(getActivity(), (ImageView) holder.getView(R.id.mCourseItemImg), AppConfig.getUser().imageBaseUrl + item.content);
            }
            if (3 == item.classify) {//语音
                holder.setBackground(R.id.mCourseContentLayout, null);
                holder.setVisibility(R.id.mCourseItemText, View.GONE);
                holder.setVisibility(R.id.mCourseItemImgLayout, View.GONE);
                holder.setVisibility(R.id.mCourseItemVoiceLayout, View.VISIBLE);
                holder.setOnClickListener(R.id.mCourseItemVoiceLayout, this);
                holder.setTag(R.id.mCourseItemVoiceLayout, item);
                holder.getView(R.id.mCourseItemVoiceLayout).setTag(R.id.mCourseItemVoiceLayout, position);
                VoicePlayLayout voiceLayout = (VoicePlayLayout) holder.getView(R.id.mCourseItemVoiceLayout);
                // A voicetime of 0 starts an asynchronous lookup. The bind below still uses the
                // current value, and the result appears on a later rebind.
                loadVoiceLength(item);
                // The layout is redrawn entirely from the item's fields, so every playback change
                // is stored on the item and then shown with notifyDataSetChanged.
                voiceLayout.updateProgress(item.progress);
                voiceLayout.bindVoice(item.content, item.voicetime, item.playtime, item.click, item.downloadfail);
            }

            if (4 == item.classify) {//视频
                holder.setBackgroundResource(R.id.mCourseContentLayout, R.drawable.course_chat_left);
                holder.setVisibility(R.id.mCourseItemText, View.GONE);
                holder.setVisibility(R.id.mCourseItemVoiceLayout, View.GONE);
                holder.setVisibility(R.id.mCourseItemStatus, View.VISIBLE);
                holder.setVisibility(R.id.mCourseItemImgLayout, View.VISIBLE);
                holder.setOnClickListener(R.id.mCourseItemStatus, this);
                holder.getView(R.id.mCourseItemStatus).setTag(R.id.mCourseItemStatus, item);
                // URLs starting with "http" are used as is, and other paths get the image base
                // prefixed. The query asks for a 400x300 JPEG frame taken at offset 1.
                String photoUrl = item.content.startsWith("http") ? item.content + "?vframe/jpg/offset/1/w/400/h/300" : AppConfig.imageBaseUrl + item.content + "?vframe/jpg/offset/1/w/400/h/300";
                // The cover is a frame taken from the video itself.
                holder.setImageUrl(R.id.mCourseItemImg, photoUrl);
                // The frame layout is stretched to fill its parent so the video cover is not drawn
                // at the image size.
                ViewGroup.LayoutParams frameParams = holder.getView(R.id.mCourseItemImgLayout).getLayoutParams();
                frameParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                frameParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }

        private void loadVoiceLength(final CourseDetailInfo detailInfo) {
            // Only entries with no stored length are looked up. The result is floored, so 12.7
            // becomes 12, and it is kept on the item for later binds.
            if (detailInfo.voicetime == 0) {
                ConfigManager.getInstance().getAvInfo(detailInfo.content, new ApiCallbacks.ResultCallback() {
                    @Override
                    public void onResult(ApiCallbacks.ApiResult apiResult) throws Exception {
                        AvInfo avInfo = (AvInfo) apiResult.getData();
                        detailInfo.voicetime = (int) Math.floor(Float.valueOf(avInfo.duration));
                    }
                });
            }
        }

        @Override
        public void onClick(final View v) {
            // Each clickable view carries its item under its own id, except the voice layout,
            // which holds the item as its plain tag and the position under its id.
            switch (v.getId()) {
                case R.id.mCourseItemImg: // 图片
                    CourseDetailInfo info = (CourseDetailInfo) v.getTag(R.id.mCourseItemImg);
                    Bundle bundle = new Bundle();
                    ArrayList<GalleryImages> picList = new ArrayList<GalleryImages>();
                    // Both the full image and its preview use the same static image base.
                    picList.add(new GalleryImages("0", 0, AppConfig.imageBaseUrl + info.content, AppConfig.imageBaseUrl + info.content, 0, 0));
                    bundle.putSerializable("imglist", picList);
                    bundle.putSerializable("BaseTagInfo", info);
                    UiUtility.GoActivity(getActivity(), BoboGalleryActivity.class, bundle);
                    break;
                case R.id.mCourseItemStatus:// 视频
                    CourseDetailInfo detailInfo = (CourseDetailInfo) v.getTag(R.id.mCourseItemStatus);
                    startActivity(VideoPlayActivity.newIntent(getActivity(), detailInfo.content));
                    break;
                case R.id.mCourseItemDelete:
                    // The delete button is tagged with its row's item, which is always the last
                    // entry.
                    deleteItem((CourseDetailInfo) v.getTag(R.id.mCourseItemDelete));
                    break;
                case R.id.mCourseItemVoiceLayout:
                    // The tapped view is the VoicePlayLayout itself, bound in convert under this
                    // id.
                    final VoicePlayLayout voiceLayout = (VoicePlayLayout) v;
                    // The previous selection is always reset. If the same entry is tapped while it
                    // is playing, playback stops and the method returns, which acts as a toggle.
                    // If the same entry is tapped while not playing (still downloading, or
                    // failed), it falls through and starts again.
                    if (selectedDetail != null) {
                        selectedDetail.click = false;
                        selectedDetail.playtime = 0;
                        if (selectedDetail == v.getTag()) {
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                stopPlayer();
                                notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                    // The old player is released before the new download, so two clips never play
                    // at once.
                    stopPlayer();
                    selectedDetail = (CourseDetailInfo) v.getTag();
                    selectedDetail.click = true;
                    // Clearing downloadfail lets a failed entry be retried by tapping it.
                    selectedDetail.downloadfail = false;
                    notifyDataSetChanged();
                    final int position = (int) v.getTag(R.id.mCourseItemVoiceLayout);
                    String path = AppConfig.imageBaseUrl + selectedDetail.content;
                    Uri uri = Uri.parse(path);
                    String fileName = uri.getLastPathSegment();
                    String dir = BoboUtility.GetApplicationRootPath((String) null);
                    // Download and playback are asynchronous. selectedDetail is read again in each
                    // callback, so a newer tap can change which item they update.
                    DownloadManager.getInstance().download(path, dir + fileName, new DownloadManager.DownloadListener2() {
                        @Override
                        public void onError() {
                            selectedDetail.downloadfail = true;
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onSuccess(String path) {
                            LogUtil.debug("CourseLiveStepFragment", "path=  " + path);
                            // The player is created from the local file path. A null result,
                            // meaning it cannot be opened, skips playback and the timer.
                            mediaPlayer = MediaPlayer.create(getActivity(), Uri.parse(path));
                            if (mediaPlayer != null) {
                                // When a clip completes, the entry is reset and the next voice
                                // entry among the visible rows is tapped automatically. Scanning
                                // starts at position+1 and stops before the last visible row. For
                                // example, with position 4, first 2 and last 8, a voice entry at 6
                                // is child 4. The loop ends at the first voice entry even if its
                                // view is missing.
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        stopPlayer();
                                        selectedDetail.click = false;
                                        selectedDetail.playtime = 0;
                                        notifyDataSetChanged();
                                        int first = listView.getFirstVisiblePosition();
                                        int last = listView.getLastVisiblePosition();
                                        for (int current = position + 1; current < last; current++) {
                                            if (detailAdapter.getItem(current).classify == 3) {
                                                View targetView = listView.getChildAt(current - first);
                                                if (targetView != null) {
                                                    onClick(targetView.findViewById(R.id.mCourseItemVoiceLayout));
                                                }
                                                break;
                                            }
                                        }
                                    }
                                });
                                mediaPlayer.start();

                                if (voiceTimer != null) {
                                    voiceTimer.cancel();
                                    voiceTimer = null;
                                }

                                // Integer.MAX_VALUE ms makes the timer run until it cancels
                                // itself. Every second, playtime is set to whole seconds, so 4500
                                // ms becomes 4, and the row is redrawn.
                                voiceTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        // Once the entry is deselected or the player is released,
                                        // the timer stops itself.
                                        if (selectedDetail.click && mediaPlayer != null) {
                                            selectedDetail.playtime = mediaPlayer.getCurrentPosition() / 1000;
                                            notifyDataSetChanged();
                                        } else {
                                            voiceTimer.cancel();
                                        }
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                };
                                voiceTimer.start();
                            }
                        }

                        @Override
                        public void onProgress(int progress) {
                            LogUtil.debug("CourseLiveStepFragment", "progress=  " + progress);
                            // Download progress is stored on the selected entry so that the row's
                            // progress view can redraw it.
                            selectedDetail.progress = progress;
                            notifyDataSetChanged();
                        }
                    });
                    break;
            }
        }

        /**
         * Asks the server to remove the given entry. On a reply, the message is shown and the list
         * is rebuilt from scratch. The progress dialog is closed in onCompleted or onError.
         */
        public void deleteItem(CourseDetailInfo item) {
            ProgressDialog.ShowProgressDialog(getActivity(), "");
            String params = "uid=" + AppConfig.getUser().uid + "&id=" + item.id;
            // The request runs on the io scheduler and the callbacks on the main thread, so the
            // adapter can be changed directly in handleResult.
            ApiClient.getInstance().post("/api/edu/DeleteLastLiveStep", params, String.class)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                            ProgressDialog.CloseProgressDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            ProgressDialog.CloseProgressDialog();
                        }

                        @Override
                        public void onNext(Object value) {
                            handleResult((HttpResult) value);
                        }

                        public void handleResult(HttpResult<String> result) {
                            // A reply of any content is shown as a toast, and then the list is
                            // reloaded.
                            ToastUtil.show(getActivity(), result.getMsg());
                            detailAdapter.clear();
                            // Resetting lastId to 0 and reloading without cache makes showDetails
                            // treat the reply as a first batch, add it to the cleared adapter and
                            // jump to the bottom.
                            lastId = 0;
                            loadDetails(false);
                        }
                    });
        }
    }
}
