/*
 * Tests joining a live course room and exchanging text messages in its group conversation. The
 * course gets a room id, a channel and statut 3, and Lily logs in before the screen opens. A
 * message received in the room from the teacher must appear in the screen's list, and a message
 * sent from the input must show up in the room's history and in the list. After each test,
 * EducationTesting.leaveTheRooms() runs.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.until;
import static com.obretro.EducationTesting.course;
import static com.obretro.EducationTesting.teacher;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obretro.AccountTestHelper;
import com.obretro.AppConfig;
import com.obretro.EducationTesting;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.data.EducationInfo;
import com.obretro.server.StandInServer;
import com.obretro.utility.JsonUtil;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EduLivePlayActivityTest {

    private final StandInServer server = AccountTestHelper.server();

    /**
     * Builds a view holder of view type 0 for each adapter position and joins the texts of the
     * bound view. This reads every row from the adapter data, whether or not the RecyclerView has
     * laid it out.
     */
    private static List<String> shown(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(String.join("", StartSupport.texts(holder.itemView)));
        }
        return rows;
    }

    /**
     * Wraps one string in a message with a single text element, which is the shape read back below
     * through getElement(0).
     */
    private static TIMMessage text(String text) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        return message;
    }

    @After
    public void leaveTheRoom() throws Exception {
        EducationTesting.leaveTheRooms();
    }

    @Test
    public void aLiveRoomIsJoinedAndAMessageSeenByAnotherMember() {
        JsonObject course = course(server, teacher(server, "Mr Wu"), "Short bob live", 3, 0, "");
        course.addProperty("roomid", "room-7");
        course.addProperty("livechannel", "http://live.example/room-7.m3u8");
        // The screen's live status view is expected to become visible for this course.
        course.addProperty("statut", 3);
        StartSupport.logIn(server, "Lily");
        EduLivePlayActivity activity = Robolectric.buildActivity(EduLivePlayActivity.class,
                EduLivePlayActivity.createIntent(Robolectric.setupActivity(android.app.Activity.class),
                        JsonUtil.fromJson(course.toString(), EducationInfo.class))).setup().get();
        until(() -> activity.findViewById(R.id.mEduLiveStatusLive).getVisibility() == View.VISIBLE);
        TIMConversation room = TIMManager.getInstance().getConversation(TIMConversationType.Group, "room-7");
        RecyclerView messages = (RecyclerView) activity.findViewById(R.id.mEdMesRecyclerView);

        // The received message comes from the teacher's profile, so its row is expected to read
        // with the name "Mr Wu" before the text.
        room.receive(text("Welcome all"), new TIMUserProfile("t-Mr Wu", "Mr Wu", ""));
        until(() -> shown(messages).contains("Mr Wu：Welcome all"));
        ((EditText) activity.findViewById(R.id.mLiveInput)).setText("Hello teacher");
        activity.findViewById(R.id.mLiveInputSend).performClick();

        List<String> seen = new ArrayList<>();
        // Each pass clears seen and asks the room for its last 10 messages, keeping only text
        // elements, then runs the main looper so the callback can fill seen before it is checked.
        // onError adds nothing, so a failed fetch leaves the condition false for that pass.
        until(() -> {
            seen.clear();
            room.getMessage(10, null, new com.tencent.TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onSuccess(List<TIMMessage> list) {
                    for (TIMMessage m : list) {
                        if (m.getElement(0) instanceof TIMTextElem) {
                            seen.add(((TIMTextElem) m.getElement(0)).getText());
                        }
                    }
                }

                @Override
                public void onError(int code, String desc) {
                }
            });
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            return seen.contains("Hello teacher");
        });
        // The sent line is shown under the logged-in user's nickname from AppConfig.
        until(() -> shown(messages).contains(AppConfig.getInstance().nickName + "：Hello teacher"));
    }
}
