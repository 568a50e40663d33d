/*
 * Covers the one-to-one chat and how it appears in the message list, with two users logged in on
 * the same test server. The as helper switches Cfgman to a user's session, so a test can send as
 * one user and then read as the other. SmsHelper fetches new letters into the device's store, and
 * ChatMainActivity and ChatActivity display what it holds. chat and rows have package access so
 * the message-list test can reuse them.
 */
package com.obretro.ui.activity;

import static com.obretro.AccountTestHelper.shown;
import static com.obretro.AccountTestHelper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obretro.AccountTestHelper;
import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.StartSupport;
import com.obretro.core.data.SelectFavHairInfo;
import com.obretro.core.helper.SmsHelper;
import com.obretro.server.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older chat: letters through the stand-in, between two users. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private final StandInServer server = AccountTestHelper.server();
    /**
     * Both users log in while the instance is built. ann, logged in last, is the sender when a
     * test starts, as the first test shows by finding ann's name on bob's side.
     */
    private final JsonObject bob = StartSupport.logIn(server, "Bob");
    private final JsonObject ann = StartSupport.logIn(server, "Ann");

    /** Cfgman as the user's login leaves it. */
    static void as(StandInServer server, JsonObject user) {
        Cfgman cfg = Cfgman.Instance(RuntimeEnvironment.getApplication());
        // openSession returns a session id that the server will accept for this user; the other
        // fields are what the screens read for name and id, and SaveConfig stores them.
        cfg.uid = server.store().openSession(user);
        cfg.userRealID = user.get("id").getAsString();
        cfg.userNickName = user.get("name").getAsString();
        cfg.SaveConfig();
    }

    static ChatActivity chat(Intent intent) {
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /**
     * Opens a chat with the given user as the other party, passing an empty logo.
     */
    private static ChatActivity chatWith(JsonObject user) {
        return chat(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userID", user.get("id").getAsString())
                .putExtra("userName", user.get("name").getAsString()).putExtra("userLogo", ""));
    }

    /** The texts of the list's rows, top down. */
    static List<String> rows(ListView list) {
        // Each row's view is built through the adapter with no recycled view, and every text
        // inside it is collected, so one row can add several strings.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(StartSupport.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    private static SmsHelper sms() {
        return SmsHelper.Instance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aLetterReachesTheOtherUsersListAndChat() {
        ChatActivity chat = chatWith(bob);
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("明天十点可以吗");
        chat.findViewById(R.id.btnsend_sms).performClick();
        // The toast is the send's success message; the list and the cleared input are checked only
        // after it appears.
        until(() -> shown("发送成功"));
        assertTrue(rows((ListView) chat.findViewById(R.id.listview)).contains("明天十点可以吗"));
        assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());

        // Switches to bob and fetches new letters, which leaves the sent letter as bob's one
        // unread letter.
        as(server, bob);
        sms().GetNewSms(null);
        until(() -> sms().GetUnReadSmsCount() == 1);
        ChatMainActivity main = Robolectric.buildActivity(ChatMainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.listview);
        // Row 3 is the first conversation. Three fixed rows sit above the conversations, as the
        // edit-mode test shows with 4 rows for one conversation.
        View row = list.getAdapter().getView(3, null, list);
        assertTrue(StartSupport.texts(row).containsAll(List.of("Ann", "明天十点可以吗")));
        assertEquals(View.VISIBLE, row.findViewById(R.id.txvUnReadVisitor).getVisibility());

        // Tapping the row opens a chat with ann, and reading it brings bob's unread count back to
        // 0.
        list.performItemClick(row, 3, 3);
        ChatActivity bobsChat = chat(shadowOf(main).getNextStartedActivity());
        assertEquals("Ann", ((android.widget.TextView) bobsChat.findViewById(R.id.msgtitle)).getText().toString());
        assertTrue(rows((ListView) bobsChat.findViewById(R.id.listview)).contains("明天十点可以吗"));
        assertEquals(0, sms().GetUnReadSmsCount());
    }

    /** A picture is uploaded first, then sent as the letter's picture, which the other user sees. */
    @Test
    public void aPictureReachesTheOtherUserAsAPicture() {
        ChatActivity chat = chatWith(bob);
        // OnGotPicture is called directly, as a picture source would call it, with an 8 by 8
        // bitmap.
        chat.OnGotPicture(true, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Waits for exactly one letter-image request, which comes after the upload, so the whole
        // send has run.
        until(() -> server.received("/api/message/sendinternalletterimage").size() == 1);

        as(server, bob);
        sms().GetNewSms(null);
        until(() -> sms().GetUnReadSmsCount() == 1);
        ListView list = (ListView) chatWith(ann).findViewById(R.id.listview);
        View picture = list.getAdapter().getView(0, null, list).findViewById(R.id.imvMsgPic);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // The stored letter's picture address lies under the image server's upload path, so the
        // upload's address is what was sent.
        assertTrue(sms().GetSmsByUser(ann.get("id").getAsString()).get(0).imgUrl.startsWith(Cfgman.ServerAddrImgShow + "upload/"));
    }

    /** A letter of the system about a post: a tap on it opens the post. */
    @Test
    public void aPostInTheSystemsChatOpensThePost() {
        // Post 77 is stored so that the letter's url field, 77, names an existing post.
        JsonObject post = new JsonObject();
        post.addProperty("id", 77);
        post.addProperty("uid", bob.get("id").getAsString());
        server.store().table("posts").add(post);
        JsonObject letter = new JsonObject();
        letter.addProperty("id", 1);
        // The letter's suid is 0, the id under which the system's chat is read below.
        letter.addProperty("suid", "0");
        letter.addProperty("ruid", ann.get("id").getAsString());
        letter.addProperty("type", 0);
        // The content is a JSON string: the row shows its textdetail, and its url holds the post
        // id.
        letter.addProperty("content", "{\"type\":\"003\",\"text\":\"Bob 分享了作品\",\"textdetail\":\"Bob 分享了作品：夏日短发\",\"url\":\"77\"}");
        letter.addProperty("date", "2016-05-01 10:00:00");
        server.store().table("letters").add(letter);
        sms().GetNewSms(null);
        until(() -> sms().GetSmsByUser("0").size() == 1);

        ChatActivity chat = chat(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userID", "0")
                .putExtra("userName", RuntimeEnvironment.getApplication().getString(R.string.chat_sys_info)));
        ListView list = (ListView) chat.findViewById(R.id.listview);
        // a row holds the three parts (the other's, one's own, the system's), the one that fits shown
        View system = ((android.view.ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(2);
        assertEquals(View.VISIBLE, system.getVisibility());
        View content = system.findViewById(R.id.tv_chatcontent);
        assertEquals("Bob 分享了作品：夏日短发", ((android.widget.TextView) content).getText().toString());
        content.performClick();
        until(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(BlogDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The detail screen receives a SelectFavHairInfo whose id is the url field's value, 77.
        assertEquals(77, ((SelectFavHairInfo) opened.getSerializableExtra("blogData")).getId());
    }

    @Test
    public void aBlankLetterIsNotSent() {
        // Counting requests before the click shows whether the blank text was sent.
        int sent = server.received("/api/message/sendinternallettertext").size();
        ChatActivity chat = chatWith(bob);
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("   ");
        chat.findViewById(R.id.btnsend_sms).performClick();
        assertTrue(shown(chat.getString(R.string.com_content_empty)));
        assertEquals(sent, server.received("/api/message/sendinternallettertext").size());
    }

    /** The edit mode's delete takes the conversation off the list. */
    @Test
    public void aConversationIsDeletedInEditMode() {
        ChatActivity chat = chatWith(bob);
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("hi");
        chat.findViewById(R.id.btnsend_sms).performClick();
        // the chat fetches the letters once its letter is sent
        until(() -> sms().GetSmsPreview().size() == 1);

        ChatMainActivity main = Robolectric.buildActivity(ChatMainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.listview);
        // Three fixed rows plus this one conversation.
        assertEquals(4, list.getAdapter().getCount());
        main.findViewById(R.id.btnEdit).performClick();
        // In edit mode the conversation row, below the fixed rows, shows its delete button.
        View delete = list.getAdapter().getView(3, null, list).findViewById(R.id.btnDelete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The delete updates the adapter at once, with no wait.
        assertEquals(3, list.getAdapter().getCount());
    }
}
