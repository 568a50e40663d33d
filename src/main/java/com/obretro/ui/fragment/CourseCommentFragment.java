/*
 * Shows the comment thread of one course (an EducationInfo) as a pull-to-refresh chat list.
 * Readers can open pictures and play voice comments, and a user whose huid matches the course's
 * can change a commenter's forbidden state. loadComments pages comments from CourseApi using
 * lastCommentId as the cursor, adds them to comments, and rebuilds displayComments as a reversed
 * copy for the inner CommentAdapter. Rows whose huid matches the course's huid use the right-hand
 * layout and all others the left-hand one; each row is drawn by its classify value and any quoted
 * replyinfo. A voice tap downloads the file through DownloadManager, then plays it on one shared
 * MediaPlayer while a one-second CountDownTimer writes play time back into the comment objects and
 * redraws.
 */
package com.obretro.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.core.api.CourseApi;
import com.obretro.core.api.ConfigManager;
import com.obretro.core.data.AvInfo;
import com.obretro.core.data.CourseCommentInfo;
import com.obretro.core.data.EducationInfo;
import com.obretro.core.data.VoiceInfo;
import com.obretro.network.DownloadManager;
import com.obretro.ui.activity.BoboGalleryActivity;
import com.obretro.ui.activity.CourseActivity;
import com.obretro.ui.widget.ProgressDialog;
import com.joooonho.SelectableRoundedImageView;
import com.obretro.ui.widget.VoicePlayLayout;
import com.obretro.utility.ApiCallbacks;
import com.obretro.utility.BitmapUtil;
import com.obretro.utility.ImageLoader;
import com.obretro.utility.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.obretro.utility.BoboUtility;
import com.obretro.utility.UiUtility;

/**
 * Lint flags fragments that have a constructor with arguments, because the system recreates
 * fragments through the no-argument one. The warning is suppressed so the course can be passed in
 * directly.
 */
@SuppressLint("ValidFragment")
public class CourseCommentFragment extends Fragment {
    /**
     * Public so the host can reach the list. It is assigned in initViews during onCreateView and
     * configured in onActivityCreated, so it is null before the view exists.
     */
    public PullToRefreshListView commentList;
    /**
     * Paging cursor sent to getComments. 0 requests the first page; otherwise it holds the id of
     * the last comment in the most recent non-empty batch.
     */
    private int lastCommentId;
    private CommentAdapter adapter;
    /**
     * Every comment loaded so far, in the order the batches arrived. reset and pull-up refresh
     * both clear it.
     */
    private List<CourseCommentInfo> comments = new ArrayList<>();
    /**
     * Reversed copy of comments that the adapter reads. It is rebuilt only on a successful load,
     * so after reset it keeps showing the old rows until the new page arrives.
     */
    private List<CourseCommentInfo> displayComments = new ArrayList<>();
    /**
     * Passed unchanged as the first argument of getComments. It is public so callers can set it
     * before calling reset or loadComments.
     */
    public String filterKey = "";
    /**
     * The single player. releasePlayer stops and nulls it, and playVoice releases it before
     * creating a new one, so at most one voice plays at a time.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Ticker that copies the player position into the playing comment once a second. playVoice
     * cancels any earlier one before starting a new one.
     */
    private CountDownTimer countDownTimer;
    /**
     * The last tapped voice, keyed by type tag and list position. equals on it detects a second
     * tap on the same voice, and a reference comparison discards downloads from earlier taps.
     */
    private VoiceInfo playingVoice = null;
    /**
     * Set only by the second constructor. loadComments, getItemViewType and getView all
     * dereference it, so it must be non-null before the list loads.
     */
    private EducationInfo education;

    /**
     * Used when the system recreates the fragment; it leaves education null.
     */
    public CourseCommentFragment() {
    }

    public CourseCommentFragment(EducationInfo education) {
        this.education = education;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View layout = inflater.inflate(R.layout.fragment_course_step_comment, container, false);
        initViews(layout);
        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // BOTH enables pulling from the top and from the bottom; each gesture calls one of the two
        // listener methods below.
        commentList.setMode(PullToRefreshBase.Mode.BOTH);
        commentList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down keeps lastCommentId, so this request continues from the current
                // cursor and adds a further batch to comments.
                loadComments();
            }

            // Pulling up resets the cursor and clears comments, so the next load starts over from
            // the first page and its result replaces the whole display.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //获取最新评论数据
                lastCommentId = 0;
                comments.clear();
                loadComments();
            }
        });
        // The adapter must exist before setRefreshing, because the refresh runs loadComments and
        // its callback calls adapter.notifyDataSetChanged.
        adapter = new CommentAdapter();
        commentList.setAdapter(adapter);
        // Fires the refresh listener in code, so the first page loads as soon as the activity is
        // created.
        commentList.setRefreshing();
    }

    private void initViews(View view) {
        commentList = (PullToRefreshListView) view.findViewById(R.id.mCourseStepList);
    }

    /**
     * Requests one batch for the current filterKey, course id and cursor. Results arrive in the
     * callback, and only code 1 with non-null data changes any state.
     */
    public void loadComments() {
        CourseApi.getInstance().getComments(filterKey, education.getId(), lastCommentId, new ApiCallbacks.ResultCallback() {
            @Override
            public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                // Ends the refresh indicator before reading the result, so the list leaves the
                // refreshing state whatever code comes back.
                commentList.onRefreshComplete(false);
                switch (result.code) {
                    case 1:
                        // A null result casts without error, so the null check that follows still
                        // decides whether anything is added.
                        List<CourseCommentInfo> newComments = (List<CourseCommentInfo>) result.getData();
                        if (result.getData() != null) {
                            comments.addAll(newComments);
                            displayComments.clear();
                            displayComments.addAll(comments);
                            // Example: comments holds c10, c9, c8 and a batch c7, c6 arrives.
                            // comments becomes c10 through c6 and displayComments becomes c6, c7,
                            // c8, c9, c10, so each new batch lands at the top of the list.
                            Collections.reverse(displayComments);
                            adapter.notifyDataSetChanged();
                            // lastCommentId still holds the cursor used for this request, so 0
                            // means a first page and the list jumps to the bottom. Otherwise
                            // setSelection(newComments.size()) keeps the previous top row in view;
                            // in the example above it selects index 2, which is c8.
                            if (lastCommentId == 0) {
                                scrollToBottom();
                            } else {
                                ((ListView) commentList.getRefreshableView()).setSelection(newComments.size());
                            }
                            // An empty batch leaves the cursor unchanged, so the next pull sends
                            // the same cursor again.
                            if (newComments.size() >= 1) {
                                //最后一条评论
                                lastCommentId = newComments.get(newComments.size() - 1).id;
                            }
                        }
                        break;
                }
            }
        });
    }

    private void scrollToBottom() {
        // Deferred with post so the selection runs after this callback returns. On an empty list
        // the index is -1.
        commentList.post(new Runnable() {
            @Override
            public void run() {
                ((ListView) commentList.getRefreshableView()).setSelection(adapter.getCount() - 1);
            }
        });
    }

    /**
     * setRefreshing fires the refresh listener, and both listener paths then call loadComments
     * with cursor 0. displayComments is left as is until the new page replaces it.
     */
    public void reset() {
        /**
         * 恢复初始状态
         */
        lastCommentId = 0;
        comments.clear();
        commentList.setRefreshing();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE); //不可见就当不存在
        }
    }

    /**
     * The player is stopped only if it is playing, then released and nulled, so a second call or a
     * call with no player does nothing.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        // Frees the player when the fragment is destroyed. A running timer then sees mediaPlayer
        // null on its next tick and cancels itself.
        super.onDestroy();
        releasePlayer();
    }

    /**
     * 教育页碎片消息处理
     */
    private class CommentAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * The comment whose voice was last tapped. Its click flag and playtime, and those of its
         * replyinfo, are cleared when another voice is tapped and when playback completes.
         */
        private CourseCommentInfo playingInfo;

        /**
         * The view type is a layout resource id: the right layout when the comment's huid equals
         * the course's huid, the left one otherwise. getView uses the same test.
         */
        @Override
        public int getItemViewType(int position) {
            int viewtype;
            if (education.getHuid().equals(displayComments.get(position).huid)) {
                //右边回复
                viewtype = R.layout.item_course_comment_right;

            } else {
                viewtype = R.layout.item_course_comment_left;
            }
            return viewtype;
        }

        @Override
        public int getCount() {
            return displayComments == null ? 0 : displayComments.size();
        }

        @Override
        public Object getItem(int position) {
            return displayComments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so a row's id shifts whenever a batch is prepended.
            return position;
        }

        /**
         * convertView is ignored. Every call inflates a fresh row and builds a new holder, so
         * views never carry state over from another position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View mView;
            // Comments from any huid other than the course's are drawn on the left. Only left rows
            // get the reply button and the forbidden-state controls.
            if (!education.getHuid().equals(displayComments.get(position).huid)) {
                mView = LayoutInflater.from(getActivity()).inflate(R.layout.item_course_comment_left, null);
                final CourseCommentLeftHolder leftHolder = new CourseCommentLeftHolder(mView);
                final CourseCommentInfo info = displayComments.get(position);
                // For voice comments whose voicetime is still 0, this starts an asynchronous
                // duration lookup; the value shows on a later redraw.
                preloadVoiceDuration(info);
                // The row view goes in the plain tag, later snapshotted for the reply popup. The
                // comment itself goes under the mCourseItemReply key.
                leftHolder.replyButton.setTag(mView);
                leftHolder.replyButton.setTag(R.id.mCourseItemReply, info);
                leftHolder.dateText.setText(info.date);
                leftHolder.dateText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                leftHolder.questionIcon.setVisibility(View.GONE);
                leftHolder.nameText.setText(info.nickname);
                // The avatar tap fetches that commenter's state only when AppConfig's userHuid
                // equals the course's huid; for anyone else the tap does nothing.
                leftHolder.logo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppConfig.getInstance().userHuid.equals(education.getHuid())) {
                            //点击用户禁言
                            setForbidState(leftHolder, displayComments.get(position).huid);
                        }
                    }
                });
                // Tapping the action bar itself dismisses it.
                leftHolder.actionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        leftHolder.actionLayout.setVisibility(View.GONE);
                    }
                });
                leftHolder.replyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reward comments (classify 5) cannot be replied to. For the others, the
                        // action bar closes, the host records the comment id as replyTarget, and
                        // the popup gets a snapshot of the row. The host must be a CourseActivity
                        // or the cast throws ClassCastException.
                        if (5 != info.classify) {
                            leftHolder.actionLayout.setVisibility(View.GONE);
                            ((CourseActivity) getActivity()).replyTarget = ((CourseCommentInfo) v.getTag(R.id.mCourseItemReply)).id + "";
                            View target = (View) v.getTag();
                            ((CourseActivity) getActivity()).showReplyPopup(UiUtility.GetSnopShotFromView(target));
                        }
                    }
                });
                // Every fresh row starts with the forbid string as the tag. setForbidState may
                // swap it for the open string once the real state is known.
                leftHolder.sendButton.setTag(getString(R.string.crowd_funding_buy_forbid));
                leftHolder.sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        leftHolder.actionLayout.setVisibility(View.GONE);
                        // A tag equal to the forbid string sends setUserForbidden(1) and shows the
                        // able icon. Any other tag sends 0, restores the forbid tag and shows the
                        // disable icon. The two string resources must differ for the branch to
                        // change.
                        if (v.getTag().equals(getString(R.string.crowd_funding_buy_forbid))) {
                            setUserForbidden(1, displayComments.get(position).huid);
                            leftHolder.sendButton.setImageResource(R.drawable.able_send_msg);
                        } else {
                            setUserForbidden(0, displayComments.get(position).huid);
                            leftHolder.sendButton.setTag(getString(R.string.crowd_funding_buy_forbid));
                            leftHolder.sendButton.setImageResource(R.drawable.disable_send_msg);
                        }
                    }
                });
                // The avatar URL is logoBaseUrl followed by the comment's hlogo.
                ImageLoader.loadCircle(getActivity(), leftHolder.logo, AppConfig.logoBaseUrl + info.hlogo);

                // classify selects the body: 1 text, 2 image, 3 voice, 5 reward. Classify 4 and
                // any other value change nothing here and leave the layout's own visibility.
                if (1 == info.classify) {
                    leftHolder.queLayout.setVisibility(View.GONE);
                    leftHolder.img.setVisibility(View.GONE);
                    leftHolder.replyVoice.setVisibility(View.GONE);
                    leftHolder.replyContent.setVisibility(View.GONE);
                    //文字回复
                    UiUtility.ProcessTextFace(getActivity(), leftHolder.answerText, info.content);
                } else if (2 == info.classify) {
                    leftHolder.queLayout.setVisibility(View.GONE);
                    leftHolder.answerText.setVisibility(View.GONE);
                    leftHolder.replyVoice.setVisibility(View.GONE);
                    leftHolder.replyContent.setVisibility(View.GONE);
                    //图片回复
                    leftHolder.img.setTag(R.id.mCourseItemImg, info);
                    leftHolder.img.setOnClickListener(this);
                    // The image view's tag carries the comment so onClick can build the gallery
                    // URL from content.
                    ToastUtil.loadMedia(getActivity(), leftHolder.imageLayout, info, 75, true);
                    ImageLoader.load(getActivity(), leftHolder.img, AppConfig.fileBaseUrl + info.content);
                } else if (3 == info.classify) {
                    leftHolder.queLayout.setVisibility(View.GONE);
                    leftHolder.answerText.setVisibility(View.GONE);
                    leftHolder.img.setVisibility(View.GONE);
                    leftHolder.replyContent.setVisibility(View.GONE);
                    //语音回复
                    leftHolder.replyVoice.setOnClickListener(this);
                    leftHolder.replyVoice.setTag(info);
                    leftHolder.replyVoice.setTag(R.id.tag_data, 1);
                    leftHolder.replyVoice.setTag(R.id.mCourseItemOnlyVoiceRly, position);
                    // Progress, duration, elapsed time, the playing flag and the failure flag all
                    // live on the comment, so each redraw after notifyDataSetChanged rebuilds the
                    // control from them.
                    leftHolder.replyVoice.updateProgress(info.progress);
                    leftHolder.replyVoice.bindVoice(info.content, info.voicetime, info.playtime, info.click, info.downloadfail);
                } else if (4 == info.classify) {

                } else if (5 == info.classify) {
                    // The reward bubble sets the step background to transparent and draws its own
                    // tinted nine-patch on replyContent instead.
                    leftHolder.stepLayout.setBackgroundResource(R.color.transparent);
                    leftHolder.queLayout.setVisibility(View.GONE);
                    leftHolder.answerText.setVisibility(View.GONE);
                    leftHolder.img.setVisibility(View.GONE);
                    leftHolder.replyVoice.setVisibility(View.GONE);
                    //悬赏
                    leftHolder.replyContent.setVisibility(View.VISIBLE);
                    leftHolder.reward.setText(info.content);

                    final CourseCommentLeftHolder holder = leftHolder;
                    // Glide delivers the background bitmap asynchronously. A null bitmap or a
                    // failed load falls back to the bundled red-packet drawable; the captured
                    // holder lets a late result reach this row's view.
                    SimpleTarget target = new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (resource != null) {
                                holder.redPacket.setImageBitmap(resource);
                            } else {
                                holder.redPacket.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.comment_red_packet));
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            holder.redPacket.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.comment_red_packet));
                        }
                    };
                    // contentstyle must be non-null for reward comments, because its image and
                    // both colors are read here.
                    ImageLoader.loadBitmap(getActivity(), target, AppConfig.fileBaseUrl + info.contentstyle.backgroundimage);

                    // The colors are hex digits without the hash; for example "ff5500" becomes
                    // "#ff5500". Color.parseColor throws IllegalArgumentException for any string
                    // it cannot parse.
                    holder.reward.setTextColor(Color.parseColor(("#" + info.contentstyle.fontcolor)));
                    int color = Color.parseColor("#" + info.contentstyle.backgroundcolor);
                    Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.edu_reward_chat_left);
                    // BitmapUtil builds a nine-patch from the left bubble bitmap and the parsed
                    // color, and the result becomes replyContent's background.
                    NinePatchDrawable draw = BitmapUtil.createNinePatch(getResources(), bm, color);
                    holder.replyContent.setBackgroundDrawable(draw);
                }
                //被回复的消息
                if (displayComments.get(position).replyinfo != null) {
                    leftHolder.questionIcon.setVisibility(View.VISIBLE);
                    leftHolder.queLayout.setVisibility(View.VISIBLE);
                    leftHolder.userName.setText(info.replyinfo.nickname);
                    leftHolder.userDate.setText(info.replyinfo.date);
                    if (1 == info.replyinfo.classify) {
                        //被回复的是文字消息
                        leftHolder.userVoice.setVisibility(View.GONE);
                        leftHolder.userImg.setVisibility(View.GONE);
                        UiUtility.ProcessTextFace(getActivity(), leftHolder.userQue, info.replyinfo.content);
                    } else if (2 == info.replyinfo.classify) {
                        //被回复的是图片消息
                        leftHolder.userVoice.setVisibility(View.GONE);
                        leftHolder.userQue.setVisibility(View.GONE);
                        // The tag holds the whole comment, not replyinfo, so onClick reads
                        // replyinfo.content through it.
                        leftHolder.userImg.setTag(R.id.mCourseItemUserImg, info);
                        leftHolder.userImg.setOnClickListener(this);
                        ImageLoader.load(getActivity(), leftHolder.userImg, AppConfig.fileBaseUrl + info.replyinfo.content);
                    } else if (3 == info.replyinfo.classify) {
                        //被回复的是语音消息
                        leftHolder.userVoice.setVisibility(View.VISIBLE);
                        leftHolder.userImg.setVisibility(View.GONE);
                        leftHolder.userQue.setVisibility(View.GONE);
                        leftHolder.userVoice.setOnClickListener(this);
                        // Type 2 makes onClick, the download callbacks and the ticker read and
                        // write replyinfo instead of the comment's own fields.
                        leftHolder.userVoice.setTag(R.id.tag_data, 2);
                        leftHolder.userVoice.setTag(R.id.mCourseItemOnlyVoiceRly, position);
                        leftHolder.userVoice.setTag(info);
                        leftHolder.userVoice.updateProgress(info.replyinfo.progress);
                        leftHolder.userVoice.bindVoice(info.replyinfo.content, info.replyinfo.voicetime, info.replyinfo.playtime, info.replyinfo.click, info.replyinfo.downloadfail);
                    } else if (4 == info.replyinfo.classify) {
                    }
                } else {
                    //隐藏阴影
                    if (3 == info.classify) {
                        leftHolder.stepLayout.setBackgroundResource(R.color.transparent);
                    }
                }
            } else {
                // Right rows follow the same classify steps without reply or forbidden-state
                // controls. Their reward bubble uses the right-hand drawable and passes the
                // red-packet bitmap through BitmapUtil.transformBitmap.
                mView = LayoutInflater.from(getActivity()).inflate(R.layout.item_course_comment_right, null);
                final CourseCommentRightHolder rightHolder = new CourseCommentRightHolder(mView);
                final CourseCommentInfo info = displayComments.get(position);
                preloadVoiceDuration(info);

                //发起人消息

                rightHolder.nameText.setText(info.nickname);
                rightHolder.dateText.setText(info.date);
                rightHolder.dateText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                ImageLoader.loadCircle(getActivity(), rightHolder.logo, AppConfig.logoBaseUrl + info.hlogo);
                if (1 == info.classify) {
                    //发起文字消息
                    rightHolder.replyVoice.setVisibility(View.GONE);
                    rightHolder.queLayout.setVisibility(View.GONE);
                    rightHolder.imageLayout.setVisibility(View.GONE);
                    rightHolder.replyContent.setVisibility(View.GONE);
                    UiUtility.ProcessTextFace(getActivity(), rightHolder.contentText, info.content);
                } else if (2 == info.classify) {
                    //发起图片消息
                    rightHolder.replyVoice.setVisibility(View.GONE);
                    rightHolder.queLayout.setVisibility(View.GONE);
                    rightHolder.contentText.setVisibility(View.GONE);
                    rightHolder.imageLayout.setVisibility(View.VISIBLE);
                    rightHolder.replyContent.setVisibility(View.GONE);
                    // onClick uses the mCourseItemMsgPic key to tell a right row's own picture
                    // from the other two image views.
                    rightHolder.msgPic.setTag(R.id.mCourseItemMsgPic, info);
                    rightHolder.msgPic.setOnClickListener(this);
                    ToastUtil.loadMedia(getActivity(), rightHolder.imageLayout, info, 75, true);
                    ImageLoader.load(getActivity(), rightHolder.msgPic, AppConfig.fileBaseUrl + info.content);
                } else if (3 == info.classify) {
                    //发起语音消息
                    rightHolder.queLayout.setVisibility(View.GONE);
                    rightHolder.imageLayout.setVisibility(View.GONE);
                    rightHolder.contentText.setVisibility(View.GONE);
                    rightHolder.replyVoice.setVisibility(View.VISIBLE);
                    rightHolder.replyContent.setVisibility(View.GONE);
                    rightHolder.replyVoice.setOnClickListener(this);
                    rightHolder.replyVoice.setTag(info);
                    rightHolder.replyVoice.setTag(R.id.tag_data, 3);
                    rightHolder.replyVoice.setTag(R.id.mCourseItemOnlyVoiceRly, position);
                    rightHolder.replyVoice.updateProgress(info.progress);
                    rightHolder.replyVoice.bindVoice(info.content, info.voicetime, info.playtime, info.click, info.downloadfail);
                } else if (4 == info.classify) {

                } else if (5 == info.classify) {
                    // On right rows the background container turns transparent; left rows change
                    // stepLayout instead.
                    rightHolder.background.setBackgroundResource(R.drawable.transparent);
                    //发起悬赏
                    rightHolder.queLayout.setVisibility(View.GONE);
                    rightHolder.imageLayout.setVisibility(View.GONE);
                    rightHolder.contentText.setVisibility(View.GONE);
                    rightHolder.replyVoice.setVisibility(View.GONE);
                    rightHolder.replyContent.setVisibility(View.VISIBLE);
                    rightHolder.reward.setText(info.content);

                    SimpleTarget target = new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (resource != null) {
                                // transformBitmap is applied to both the loaded bitmap and the
                                // fallback, while the left row uses them unchanged.
                                rightHolder.redPacket.setImageBitmap(BitmapUtil.transformBitmap(resource));
                            } else {
                                rightHolder.redPacket.setImageBitmap(BitmapUtil.transformBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.comment_red_packet)));
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            rightHolder.redPacket.setImageBitmap(BitmapUtil.transformBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.comment_red_packet)));
                        }
                    };
                    ImageLoader.loadBitmap(getActivity(), target, AppConfig.fileBaseUrl + info.contentstyle.backgroundimage);

                    rightHolder.reward.setTextColor(Color.parseColor("#" + info.contentstyle.fontcolor));
                    int color = Color.parseColor("#" + info.contentstyle.backgroundcolor);
                    Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.edu_reward_chat_right);
                    NinePatchDrawable draw = BitmapUtil.createNinePatch(getResources(), bm, color);
                    rightHolder.replyContent.setBackgroundDrawable(draw);
                }

                //被回复的消息
                if (displayComments.get(position).replyinfo != null) {
                    rightHolder.queLayout.setVisibility(View.VISIBLE);
                    rightHolder.userName.setText(info.replyinfo.nickname);
                    rightHolder.userDate.setText(info.replyinfo.date);
                    rightHolder.background.setVisibility(View.VISIBLE);
                    rightHolder.questionIcon.setVisibility(View.VISIBLE);
                    if (1 == info.replyinfo.classify) {
                        //被回复的是文字消息
                        rightHolder.userVoice.setVisibility(View.GONE);
                        rightHolder.userImg.setVisibility(View.GONE);
                        UiUtility.ProcessTextFace(getActivity(), rightHolder.userQue, info.replyinfo.content);
                    } else if (2 == info.replyinfo.classify) {
                        //被回复的是图片消息
                        rightHolder.userVoice.setVisibility(View.GONE);
                        rightHolder.userQue.setVisibility(View.GONE);
                        rightHolder.userImg.setTag(R.id.mCourseItemUserImg, info);
                        rightHolder.userImg.setOnClickListener(this);
                        ImageLoader.load(getActivity(), rightHolder.userImg, AppConfig.fileBaseUrl + info.replyinfo.content);
                    } else if (3 == info.replyinfo.classify) {
                        //被回复的是语音消息
                        rightHolder.userVoice.setVisibility(View.VISIBLE);
                        rightHolder.userImg.setVisibility(View.GONE);
                        rightHolder.userQue.setVisibility(View.GONE);
                        rightHolder.userVoice.setOnClickListener(this);
                        rightHolder.userVoice.setTag(info);
                        rightHolder.userVoice.setTag(R.id.mCourseItemOnlyVoiceRly, position);
                        // Type 4 is the right row's quoted voice; onClick and the ticker treat it
                        // like type 2.
                        rightHolder.userVoice.setTag(R.id.tag_data, 4);
                        rightHolder.userVoice.updateProgress(info.replyinfo.progress);
                        rightHolder.userVoice.bindVoice(info.replyinfo.content, info.replyinfo.voicetime, info.replyinfo.playtime, info.replyinfo.click, info.replyinfo.downloadfail);
                    } else if (4 == info.replyinfo.classify) {
                    } else {
                        rightHolder.userVoice.setVisibility(View.GONE);
                        rightHolder.userImg.setVisibility(View.GONE);
                        rightHolder.userQue.setVisibility(View.GONE);
                    }
                } else {
                    //隐藏阴影
                    if (3 == info.classify) {
                        rightHolder.background.setBackgroundResource(R.drawable.transparent);
                    }
                }
            }
            return mView;
        }

        /**
         * Only voice comments are checked, and the quoted voice is checked only when the comment
         * itself is a voice. Each result floors the reported duration (12.7 gives 12) without
         * redrawing. While voicetime stays 0, every getView sends another request.
         */
        private void preloadVoiceDuration(final CourseCommentInfo info) {
            if (info.classify == 3) {
                if (info.voicetime == 0) {
                    ConfigManager.getInstance().getAvInfo(info.content, new ApiCallbacks.ResultCallback() {
                        @Override
                        public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                            info.voicetime = (int) Math.floor(Float.valueOf(((AvInfo) result.getData()).duration));
                        }
                    });
                }
                if (info.replyinfo != null && info.replyinfo.classify == 3 && info.replyinfo.voicetime == 0) {
                    ConfigManager.getInstance().getAvInfo(info.replyinfo.content, new ApiCallbacks.ResultCallback() {
                        @Override
                        public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                            info.replyinfo.voicetime = (int) Math.floor(Float.valueOf(((AvInfo) result.getData()).duration));
                        }
                    });
                }
            }
        }

        @Override
        public void onClick(View v) {
            //语音播放和点击回复图片事件
            if (v.getId() == R.id.mCourseItemUserImg || v.getId() == R.id.mCourseItemMsgPic || v.getId() == R.id.mCourseItemImg) {
                Bundle bundle = new Bundle();
                // The gallery gets a one-item list; the same full URL, fileBaseUrl plus the
                // content path, is passed twice.
                ArrayList<ru.truba.touchgallery.GalleryWidget.GalleryImages> imgList = new ArrayList<ru.truba.touchgallery.GalleryWidget.GalleryImages>();
                ru.truba.touchgallery.GalleryWidget.GalleryImages imgPic;
                // mCourseItemUserImg is a quoted picture, so its URL comes from replyinfo.content;
                // the other two use the comment's own content.
                if (v.getId() == R.id.mCourseItemUserImg) {
                    CourseCommentInfo pictureInfo = (CourseCommentInfo) v.getTag(R.id.mCourseItemUserImg);
                    imgPic = new ru.truba.touchgallery.GalleryWidget.GalleryImages("0", 0, AppConfig.fileBaseUrl + pictureInfo.replyinfo.content, AppConfig.fileBaseUrl + pictureInfo.replyinfo.content, 0, 0);
                } else if (v.getId() == R.id.mCourseItemMsgPic) {
                    CourseCommentInfo pictureInfo = (CourseCommentInfo) v.getTag(R.id.mCourseItemMsgPic);
                    imgPic = new ru.truba.touchgallery.GalleryWidget.GalleryImages("0", 0, AppConfig.fileBaseUrl + pictureInfo.content, AppConfig.fileBaseUrl + pictureInfo.content, 0, 0);
                } else {
                    CourseCommentInfo pictureInfo = (CourseCommentInfo) v.getTag(R.id.mCourseItemImg);
                    imgPic = new ru.truba.touchgallery.GalleryWidget.GalleryImages("0", 0, AppConfig.fileBaseUrl + pictureInfo.content, AppConfig.fileBaseUrl + pictureInfo.content, 0, 0);
                }
                imgList.add(imgPic);
                bundle.putSerializable("imglist", imgList);
                UiUtility.GoActivity(getActivity(), BoboGalleryActivity.class, bundle);

            } else {
                //点击语音播放
                final CourseCommentInfo voiceInfo = (CourseCommentInfo) v.getTag();
                final int position = (Integer) v.getTag(R.id.mCourseItemOnlyVoiceRly);
                final int type = (Integer) v.getTag(R.id.tag_data);

                // The previous comment's click flag and elapsed time are cleared on the comment
                // and its quote, so only the new tap shows as active.
                if (playingInfo != null) {
                    playingInfo.click = false;
                    playingInfo.playtime = 0;
                    if (playingInfo.replyinfo != null) {
                        playingInfo.replyinfo.click = false;
                        playingInfo.replyinfo.playtime = 0;
                    }
                }
                // The same object as voiceInfo; the plain tag is read a second time.
                playingInfo = (CourseCommentInfo) v.getTag();
                String url;
                // 类型2、4为被回复消息中的语音
                if (type == 2 || type == 4) {
                    url = AppConfig.fileBaseUrl + voiceInfo.replyinfo.content;
                    playingInfo.replyinfo.click = true;
                    playingInfo.replyinfo.downloadfail = false;
                } else {
                    url = AppConfig.fileBaseUrl + voiceInfo.content;
                    playingInfo.click = true;
                    playingInfo.downloadfail = false;
                }
                // The local file name is the last segment of the URL, stored under the directory
                // from BoboUtility.GetApplicationRootPath.
                String fileName = Uri.parse(url).getLastPathSegment();
                String path = BoboUtility.GetApplicationRootPath(null);
                // A second tap on the voice that is still playing stops it and redraws. This needs
                // a VoiceInfo of the same type and position by VoiceInfo.equals, and a live player
                // that is playing. Any other tap starts a download.
                if (playingVoice != null && playingVoice.equals(new VoiceInfo(type, position)) && mediaPlayer != null && mediaPlayer.isPlaying()) {
                    releasePlayer();
                    notifyDataSetChanged();
                } else {
                    // Each tap creates a new VoiceInfo instance. onSuccess checks tappedVoice
                    // against playingVoice by reference, so a later tap makes this download's
                    // result skip playback. The current player is released at once, so nothing
                    // plays while the file downloads.
                    playingVoice = new VoiceInfo(type, position);
                    final VoiceInfo tappedVoice = playingVoice;
                    releasePlayer();
                    // Only the URL's last segment decides the local file under the application
                    // root path, so the same name always maps to the same file.
                    DownloadManager.getInstance().download(url, path + fileName, new DownloadManager.DownloadListener2() {
                        @Override
                        public void onFailure() {
                            // On failure the chosen part gets downloadfail true. A quoted part
                            // also has playtime zeroed, while an own part has progress zeroed. The
                            // row then redraws.
                            if (type == 2 || type == 4) {
                                voiceInfo.replyinfo.playtime = 0;
                                voiceInfo.replyinfo.downloadfail = true;
                            } else {
                                voiceInfo.progress = 0;
                                voiceInfo.downloadfail = true;
                            }
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onSuccess(String localPath) {
                            // Only the voice tapped last plays, and only while the screen is there.
                            if (tappedVoice == playingVoice && isAdded()) {
                                Uri fileUri = Uri.parse(localPath);
                                playVoice(fileUri, type);
                            }
                        }

                        @Override
                        public void onProgress(int progress) {
                            // Each progress report goes to the part the tap chose and triggers a
                            // redraw.
                            if (type == 2 || type == 4) {
                                voiceInfo.replyinfo.progress = progress;
                            } else {
                                voiceInfo.progress = progress;
                            }
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        }

        private void playVoice(Uri fileUri, final int type) {
            // Both transactions are committed asynchronously and run later, hide first and show
            // second.
            getFragmentManager().beginTransaction().hide(CourseCommentFragment.this).commit();
            getFragmentManager().beginTransaction().show(CourseCommentFragment.this).commit();
            // Releasing again makes the player created below the only one.
            releasePlayer();
            // MediaPlayer.create prepares the player synchronously and returns null if the file
            // cannot be played; then nothing starts and no timer runs.
            mediaPlayer = MediaPlayer.create(getActivity(), fileUri);
            if (mediaPlayer != null) {
                mediaPlayer.start();
                // On completion the player is freed and the flags cleared. The ticker's next tick
                // then sees click false and cancels itself.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        releasePlayer();
                        if (playingInfo != null) {
                            playingInfo.click = false;
                            playingInfo.playtime = 0;
                            if (playingInfo.replyinfo != null) {
                                playingInfo.replyinfo.click = false;
                                playingInfo.replyinfo.playtime = 0;
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // 每隔1秒更新语音播放时间
                countDownTimer = new CountDownTimer(2147483647L, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (type == 2 || type == 4) {
                            // The timer cancels itself once the flag is cleared or the player is
                            // gone; notifyDataSetChanged still runs on that last tick.
                            if (playingInfo.replyinfo.click && mediaPlayer != null) {
                                playingInfo.replyinfo.playtime = mediaPlayer.getCurrentPosition() / 1000;
                            } else {
                                countDownTimer.cancel();
                            }
                        } else {
                            if (playingInfo.click && mediaPlayer != null) {
                                playingInfo.playtime = mediaPlayer.getCurrentPosition() / 1000;
                            } else {
                                countDownTimer.cancel();
                            }
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                countDownTimer.start();
            }
        }

        /**
         * isUse is sent as given: the send button passes 1 while its tag is the forbid string and
         * 0 otherwise. The dialog closes and the server message is shown whatever the result code.
         */
        private void setUserForbidden(int isUse, String huid) {
            ProgressDialog.ShowProgressDialog(getContext(), "");
            CourseApi.getInstance().setForbidden(huid, isUse, education.getId() + "", new ApiCallbacks.ResultCallback() {
                @Override
                public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                    ProgressDialog.CloseProgressDialog();
                    ToastUtil.show(getContext(), result.message);
                }
            });
        }

        /**
         * 查询用户禁言状态并更新按钮
         */
        private void setForbidState(final CourseCommentLeftHolder holder, String huid) {
            //获取禁言状态
            ProgressDialog.ShowProgressDialog(getContext(), "");
            // Status 1 gives the open tag and the able icon; any other status gives the forbid tag
            // and the disable icon. The action bar appears only for code 1; on other codes only
            // the dialog closes.
            CourseApi.getInstance().getForbidState(huid, education.getId() + "", new ApiCallbacks.ResultCallback() {
                @Override
                public void onResult(ApiCallbacks.ApiResult result) throws Exception {
                    ProgressDialog.CloseProgressDialog();
                    switch (result.code) {
                        case 1:
                            int status = (Integer) result.getData();
                            if (status == 1) {
                                holder.sendButton.setTag(getString(R.string.crowd_funding_buy_open));
                                holder.sendButton.setImageResource(R.drawable.able_send_msg);
                            } else {
                                holder.sendButton.setTag(getString(R.string.crowd_funding_buy_forbid));
                                holder.sendButton.setImageResource(R.drawable.disable_send_msg);
                            }
                            holder.actionLayout.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Looks up the views of one right-hand row once; getView then fills or hides them by classify.
     * Its fields are assigned only in this constructor.
     */
    private class CourseCommentRightHolder {
        public ImageView questionIcon;
        private RelativeLayout imageLayout;
        public TextView dateText;
        public TextView nameText;
        public TextView replyText;
        public LinearLayout background;
        public TextView contentText;
        public ImageView msgPic;
        public SelectableRoundedImageView logo;
        private RelativeLayout queLayout;
        private TextView userName;
        private TextView userDate;
        private TextView userQue;
        private ImageView userImg;
        public VoicePlayLayout replyVoice;
        public VoicePlayLayout userVoice;
        public ImageView redPacket;
        public View replyContent;
        public TextView reward;

        public CourseCommentRightHolder(View view) {
            this.questionIcon = (ImageView) view.findViewById(R.id.mCourseItemQuestion);
            this.imageLayout = (RelativeLayout) view.findViewById(R.id.mCourseItemImgRel);
            this.dateText = (TextView) view.findViewById(R.id.mCourseItemData);
            this.nameText = (TextView) view.findViewById(R.id.mCourseItemName);
            this.replyText = (TextView) view.findViewById(R.id.mCourseItemReply);
            this.background = (LinearLayout) view.findViewById(R.id.mCourseItemBg);
            this.contentText = (TextView) view.findViewById(R.id.mCourseItemContent);
            this.msgPic = (ImageView) view.findViewById(R.id.mCourseItemMsgPic);
            this.logo = (SelectableRoundedImageView) view.findViewById(R.id.mCourseItemLogo);
            this.queLayout = (RelativeLayout) view.findViewById(R.id.mCourseItemQueLyt);
            this.userName = (TextView) view.findViewById(R.id.mCourseItemUserName);
            this.userDate = (TextView) view.findViewById(R.id.mCourseItemUserDate);
            this.userQue = (TextView) view.findViewById(R.id.mCourseItemUserQue);
            this.userImg = (ImageView) view.findViewById(R.id.mCourseItemUserImg);
            this.replyVoice = (VoicePlayLayout) view.findViewById(R.id.mCommentItemVoiceReply);
            this.userVoice = (VoicePlayLayout) view.findViewById(R.id.mCommentItemUserVoice);
            this.redPacket = (ImageView) view.findViewById(R.id.mReplyCommentRedPacket);
            this.replyContent = view.findViewById(R.id.mUserReplyContent);
            this.reward = (TextView) view.findViewById(R.id.mCourseItemReward);
        }
    }

    /**
     * Views of one left-hand row, including the reply button, send button and action bar, which
     * the right holder does not look up. The date here comes from mCourseChatItemData rather than
     * mCourseItemData.
     */
    private class CourseCommentLeftHolder {
        public RelativeLayout imageLayout;
        public ImageView replyButton;
        public ImageView sendButton;
        private RelativeLayout actionLayout;
        private TextView nameText;
        public ImageView userImg;
        public TextView dateText;
        public TextView userDate;
        public TextView userName;
        public TextView answerText;
        public TextView userQue;
        public ImageView questionIcon;
        public ImageView queIcon;
        public ImageView img;
        public SelectableRoundedImageView logo;
        public LinearLayout stepLayout;
        public LinearLayout voiceLayout;
        public RelativeLayout queLayout;
        public VoicePlayLayout replyVoice;
        public VoicePlayLayout userVoice;
        public ImageView redPacket;
        public View replyContent;
        public TextView reward;

        public CourseCommentLeftHolder(View view) {
            this.imageLayout = (RelativeLayout) view.findViewById(R.id.mCourseItemImgRel);
            this.replyButton = (ImageView) view.findViewById(R.id.mCourseCommentReply);
            this.sendButton = (ImageView) view.findViewById(R.id.mDisableCourseSend);
            this.actionLayout = (RelativeLayout) view.findViewById(R.id.mCommentRemarksAction);
            this.nameText = (TextView) view.findViewById(R.id.mCourseItemName);
            this.userImg = (ImageView) view.findViewById(R.id.mCourseItemUserImg);
            this.dateText = (TextView) view.findViewById(R.id.mCourseChatItemData);
            this.userDate = (TextView) view.findViewById(R.id.mCourseItemUserDate);

            this.userName = (TextView) view.findViewById(R.id.mCourseItemUserName);
            this.answerText = (TextView) view.findViewById(R.id.mCourseItemAnswer);
            this.userQue = (TextView) view.findViewById(R.id.mCourseItemUserQue);
            this.questionIcon = (ImageView) view.findViewById(R.id.mCourseItemQuestion);
            this.queIcon = (ImageView) view.findViewById(R.id.mCourseItemQueIc);
            this.img = (ImageView) view.findViewById(R.id.mCourseItemImg);
            this.logo = (SelectableRoundedImageView) view.findViewById(R.id.mCourseItemLogo);
            this.stepLayout = (LinearLayout) view.findViewById(R.id.mCourseItemStepLyt);
            this.voiceLayout = (LinearLayout) view.findViewById(R.id.mCourseItemVoiceLyt);
            this.queLayout = (RelativeLayout) view.findViewById(R.id.mCourseItemQueLyt);
            this.replyVoice = (VoicePlayLayout) view.findViewById(R.id.mCommentItemVoiceReply);
            this.userVoice = (VoicePlayLayout) view.findViewById(R.id.mCommentItemUserVoice);
            this.redPacket = (ImageView) view.findViewById(R.id.mReplyCommentRedPacket);
            this.replyContent = view.findViewById(R.id.mUserReplyContent);
            this.reward = (TextView) view.findViewById(R.id.mCourseItemReward);
        }
    }
}
