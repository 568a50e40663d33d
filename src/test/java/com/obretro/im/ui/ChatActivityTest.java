/*
 * Exercises the IM chat screens through the TIM classes. Each test signs in under a fresh random
 * identifier, so the conversation with bob starts empty, and then plays Bob by calling receive on
 * that conversation. Tests follow a received message from MassageActivity's summary through
 * ConversationActivity's list into ChatActivity and answer it. Others check the typing notice in
 * the title, send a picked picture through ImagePreviewActivity, refuse a missing file and restore
 * unsent text as the draft. rows flattens list rows into their texts, and history reads back what
 * the conversation keeps.
 */
package com.obretro.im.ui;

import static com.obretro.AccountTestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obretro.AccountTestHelper;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.im.model.TextMessage;
import com.obretro.im.model.TypingMessage;
import com.obretro.ui.activity.MassageActivity;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMUser;
import com.tencent.TIMUserProfile;

import android.widget.CheckBox;

import com.tencent.TIMImageElem;
import com.tencent.TIMValueCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import me.nereo.multi_image_selector.bean.SelectResult;

/** The IM chat over the IM stand-in: Bob (played by the test) writes, the user reads and answers. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * Passed to receive as the sender, so incoming messages carry the name Bob.
     */
    private final TIMUserProfile bob = new TIMUserProfile("bob", "Bob", "");
    private TIMConversation withBob;

    /** Signed in to the IM stand-in anew (a new identifier starts with no conversations). */
    @Before
    public void signIn() {
        // Called only for its setup effect; the return value is unused.
        AccountTestHelper.server();
        TIMUser me = new TIMUser();
        me.setIdentifier(UUID.randomUUID().toString());
        // Both callbacks are empty, so the login result is never checked and the test goes on at
        // once.
        TIMManager.getInstance().login(0, me, "sig", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        // Bound after login, so the conversation belongs to the new identifier.
        withBob = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "bob");
    }

    /**
     * Builds every row view with no recycled view and gathers all its texts into one flat list, so
     * a row can contribute several entries, such as name, text and unread count.
     */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(StartSupport.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /**
     * Matches a touchable Button by its exact label. If none matches it throws AssertionError
     * carrying the label, which fails the test.
     */
    private static Button button(ViewGroup input, String text) {
        for (View v : input.getTouchables()) {
            if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
                return (Button) v;
            }
        }
        throw new AssertionError(text);
    }

    /**
     * Opens a C2C chat with bob directly, with the identify and type extras that the other tests
     * also use.
     */
    private ChatActivity chatWithBob() {
        return Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("identify", "bob")
                .putExtra("type", TIMConversationType.C2C)).setup().get();
    }

    @Test
    public void aMessageIsReadInItsConversationAndAnswered() {
        withBob.receive(new TextMessage("今晚有空吗").getMessage(), bob);
        MassageActivity messages = Robolectric.buildActivity(MassageActivity.class).setup().get();
        // The summary joins the sender's name and the text with a colon.
        until(() -> "Bob:今晚有空吗".equals(((TextView) messages.findViewById(R.id.iMContent)).getText().toString()));
        assertEquals("1", ((TextView) messages.findViewById(R.id.imMsgUnRead)).getText().toString());

        messages.findViewById(R.id.imMsgLayout).performClick();
        // Each next screen is built from the intent the previous one started, since Robolectric
        // doesn't launch it.
        ConversationActivity conversations = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(messages).getNextStartedActivity()).setup().get();
        ListView list = (ListView) conversations.findViewById(R.id.conversationList);
        // The first row must show Bob, the text and an unread count of 1.
        until(() -> rows(list).containsAll(List.of("Bob", "今晚有空吗", "1")));

        // Clicks position 0, the only conversation.
        list.performItemClick(null, 0, 0);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(conversations).getNextStartedActivity()).setup().get();
        ListView messagesList = (ListView) chat.findViewById(R.id.list);
        until(() -> rows(messagesList).contains("今晚有空吗"));
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.mTitle)).getText().toString());
        // Opening the chat clears Bob's unread count.
        assertEquals(0, withBob.getUnreadMessageNum());

        ViewGroup input = (ViewGroup) chat.findViewById(R.id.input_panel);
        ((EditText) input.getChildAt(0)).setText("有空，七点见");
        button(input, "Send").performClick();
        until(() -> rows(messagesList).contains("有空，七点见"));
        // Bob's message plus the answer.
        assertEquals(2, history().size());
    }

    /** The messages kept in the conversation, newest first. */
    private List<TIMMessage> history() {
        List<TIMMessage> kept = new ArrayList<>();
        // Asks for up to 50 messages. The main looper is idled before returning so that any posted
        // callback has filled kept; on error the list stays empty.
        withBob.getMessage(50, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                kept.addAll(messages);
            }
        });
        ShadowLooper.idleMainLooper();
        return kept;
    }

    /** Bob's typing notice shows in the title for three seconds and is not a row. */
    @Test
    public void theTypingNoticeShowsInTheTitleForAWhile() {
        withBob.receive(new TextMessage("在吗").getMessage(), bob);
        // Delivers the text message before the chat opens, so the list has exactly one row.
        ShadowLooper.idleMainLooper();
        ChatActivity chat = chatWithBob();
        TextView title = (TextView) chat.findViewById(R.id.mTitle);
        // The title first shows the partner's name.
        until(() -> "Bob".equals(title.getText().toString()));
        withBob.receive(new TypingMessage(TypingMessage.TypingStatus.TYPING).getMessage(), bob);
        ShadowLooper.idleMainLooper();
        assertEquals(chat.getString(R.string.chat_typing), title.getText().toString());
        ListView list = (ListView) chat.findViewById(R.id.list);
        // The typing notice adds no row: the list still holds only the one text message.
        assertEquals(1, list.getAdapter().getCount());
        // Advancing three seconds of looper time must bring the name back.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("Bob", title.getText().toString());
    }

    /** A picture picked, looked at and sent as the original. */
    @Test
    public void aPictureIsPreviewedAndSent() throws Exception {
        File picture = File.createTempFile("pic", ".jpg");
        FileOutputStream out = new FileOutputStream(picture);
        // A plain 40 by 30 JPEG at quality 90 is enough as the picked picture.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // a card in the phone, as the selector asks
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ChatActivity chat = chatWithBob();
        button((ViewGroup) chat.findViewById(R.id.input_panel), "Image").performClick();
        // The selector started by the Image button; its result is handed back by hand.
        Intent pick = shadowOf(chat).getNextStartedActivity();
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("select_result", new SelectResult(picture.getPath(), picture.getPath(), picture.getPath())));

        // Receiving the picked picture makes the chat start the preview.
        Intent previewIntent = shadowOf(chat).getNextStartedActivity();
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, previewIntent).setup().get();
        ((CheckBox) preview.findViewById(R.id.previewOriginal)).setChecked(true);
        preview.findViewById(R.id.previewSend).performClick();
        // The preview's own result code and intent go back to the chat as if it had returned.
        shadowOf(chat).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        // Sending is polled until the conversation holds one message.
        until(() -> history().size() == 1);
        // History is newest first, so index 0 is the image just sent.
        TIMImageElem sent = (TIMImageElem) history().get(0).getElement(0);
        assertEquals(picture.getPath(), sent.getPath());
        assertEquals(0, sent.getLevel());
    }

    /** A file that is not there is not sent. */
    @Test
    public void aMissingFileIsNotSent() {
        ChatActivity chat = chatWithBob();
        button((ViewGroup) chat.findViewById(R.id.input_panel), "File").performClick();
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("/nowhere/plan.pdf"))));
        assertEquals(chat.getString(R.string.chat_file_not_exist), ShadowToast.getTextOfLatestToast());
        // Besides the toast, nothing must be added to the conversation.
        assertEquals(0, history().size());
    }

    /** Text left in the input is the conversation's draft when the chat opens again. */
    @Test
    public void anUnsentTextComesBackAsTheDraft() {
        ActivityController<ChatActivity> first = Robolectric.buildActivity(ChatActivity.class, new Intent()
                .putExtra("identify", "bob").putExtra("type", TIMConversationType.C2C)).setup();
        ((EditText) ((ViewGroup) first.get().findViewById(R.id.input_panel)).getChildAt(0)).setText("明天");
        // The first chat goes through pause, stop and destroy before a second one opens, so the
        // text must survive the activity.
        first.pause().stop().destroy();
        ViewGroup input = (ViewGroup) chatWithBob().findViewById(R.id.input_panel);
        assertEquals("明天", ((EditText) input.getChildAt(0)).getText().toString());
    }
}
