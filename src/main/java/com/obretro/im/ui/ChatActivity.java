/*
 * Chat screen for one conversation. It reads the peer ID, the conversation type and a web URL from
 * the launch intent and builds a ChatPresenter from them. The presenter pushes messages back
 * through the ChatView callbacks, and they go into a messages list that a MessageAdapter renders.
 * Live messages are added at the end, while history pages, requested when scrolling stops at the
 * top, are put at the front. Text, voice, video and file input is wrapped in ChatMessage objects
 * whose TIMMessage goes to the presenter. Camera and gallery images pass through
 * ImagePreviewActivity first and are sent when its result returns. The typed text is saved as a
 * draft on pause, and the presenter and recorder are stopped on destroy.
 */
package com.obretro.im.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obretro.AppConfig;
import com.obretro.R;
import com.obretro.im.adapter.MessageAdapter;
import com.obretro.im.model.ChatMessage;
import com.obretro.im.model.FileMessage;
import com.obretro.im.model.ImageMessage;
import com.obretro.im.model.MessageFactory;
import com.obretro.im.model.TextMessage;
import com.obretro.im.model.TypingMessage;
import com.obretro.im.model.VideoMessage;
import com.obretro.im.model.VoiceMessage;
import com.obretro.im.presentation.presenter.ChatPresenter;
import com.obretro.im.utils.ImManager;
import com.obretro.im.utils.MediaUtils;
import com.obretro.im.utils.VoiceRecorder;
import com.obretro.ui.activity.SelectPhotoBaseActivity;
import com.obretro.utility.FileUtils;
import com.obretro.utility.ToastUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMMessageStatus;
import com.tencent.qcloud.ui.ChatInput;
import com.tencent.qcloud.ui.VoiceSendingView;
import com.tencent.qcloud.ui.viewfeatures.ChatView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.bean.SelectResult;

/**
 * 聊天界面
 */
public class ChatActivity extends SelectPhotoBaseActivity implements View.OnClickListener, ChatView {

    private static final String TAG2 = ChatActivity.class.getSimpleName();
    /**
     * Request codes that onActivityResult uses to tell apart the camera, image, file and preview
     * results.
     */
    private static final int REQUEST_CAPTURE = 100; //启动相机拍照
    private static final int REQUEST_PICK_IMAGE = 200; //选择系统图库图片
    private static final int REQUEST_PICK_FILE = 300; //选择文件
    private static final int REQUEST_PREVIEW = 400; //图片预览
    private String identify; // 对方ID
    private String title; // title
    private TIMConversationType conversationType; //会话类型：单聊，群聊，系统会话

    private MessageAdapter adapter;
    private ListView listView;
    /**
     * The same list instance backs the adapter. Index 0 holds the oldest loaded message, and every
     * change needs notifyDataSetChanged to appear on screen.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    private ChatPresenter presenter;
    private ChatInput chatInput;
    private VoiceRecorder voiceRecorder = new VoiceRecorder();
    private VoiceSendingView voiceView;
    /**
     * Set by sendPhoto before the camera starts and read back under REQUEST_CAPTURE; it is left
     * unchanged when the photo file cannot be created.
     */
    private Uri photoUri;


    /**
     * Puts the extras under the keys "identify", "type" and "url", which onCreate reads back.
     */
    public static void start(Context context, String userID, TIMConversationType conversationType, String webUrl) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", userID);
        intent.putExtra("type", conversationType);
        intent.putExtra("url",webUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_chat);

        // 禁止弹出输入法
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        identify = getIntent().getStringExtra("identify");
        // Writes the app-wide AppConfig value each time a chat is opened.
        AppConfig.getInstance().webUrl = getIntent().getStringExtra("url");
        // The conversation type is an enum put in as Serializable, so it is read back with
        // getSerializableExtra.
        conversationType = (TIMConversationType)getIntent().getSerializableExtra("type");
        presenter = new ChatPresenter(this, identify, conversationType);
        chatInput = (ChatInput) findViewById(R.id.input_panel);
        findViewById(R.id.mAboutBackBtn).setOnClickListener(this);


        chatInput.setChatView(this);
        // The adapter wraps the messages field itself, not a copy, so changes to the list are what
        // it draws.
        adapter = new MessageAdapter(this, R.layout.item_message, messages);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        // With normal transcript mode the list scrolls to new items only when the bottom is
        // already in view.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

        //firstVisibleItem就可以标识出目前第一条可见项在总项中的位置
        //根据这个值来计算你看到了哪些内容 通过判断firstVisibleItem是不是0
        //这样就可以知道当前是不是滑动到了顶部。
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list collapses the input panel. Returning false lets the list still
                // scroll and handle the touch.
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        chatInput.setInputMode(ChatInput.InputMode.NONE);
                        break;
                }
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Cached from onScroll, because onScrollStateChanged does not receive the first
            // visible index.
            private int firstVisibleItem;

                    @Override

                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                            //   当不滚动时
                            if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                                   //判断滚动到顶部
                                   if (firstVisibleItem == 0) {
                                           // Fires each time scrolling stops with item 0 at the
                                           // top. It asks for history older than the first loaded
                                           // message, or passes null when nothing is loaded yet.
                                           presenter.loadMoreMessages(messages.size() > 0 ? messages.get(0).getMessage() : null);
                                       }

                                 }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                            this.firstVisibleItem = firstVisibleItem;
                    }
        });

        // Long-pressing a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        voiceView = (VoiceSendingView) findViewById(R.id.voice_sending);
        // Started only after the list, adapter and voice view exist, since the presenter holds
        // this activity as its view.
        presenter.start();

        List<String> list = new ArrayList<>();
        list.add(identify); //添加对方ID
        // Passes a one-item list holding just the peer ID.
        presenter.loadConversations(list);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Non-empty input is saved as a draft through a TextMessage wrapper; empty input passes
        // null instead.
        if (chatInput.getText().length() > 0) {
            TextMessage message = new TextMessage(chatInput.getText());
            presenter.saveDraft(message.getMessage());
        } else {
            presenter.saveDraft(null);
        }
        presenter.pause();
        ImManager.getInstance().reset();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any recording still running when the screen closes.
        voiceRecorder.stopRecord();
        presenter.destroy();
    }


    /**
     * Created while the activity is built on the main thread, so posted tasks run there and can
     * update views.
     */
    private Handler handler = new Handler();

    /**
     * Puts back the title saved by showTitle once the typing notice expires.
     */
    private Runnable typingResetTask = new Runnable() {
        @Override
        public void run() {
            TextView title = (TextView) findViewById(R.id.mTitle);
            title.setText(ChatActivity.this.title);
        }
    };


    /**
     * 显示新消息
     *
     * @param message 新消息，为空时只刷新列表
     */
    @Override
    public void showMessage(TIMMessage message) {
        if (message == null) {
            adapter.notifyDataSetChanged();
        } else {
            ChatMessage mMessage = MessageFactory.createMessage(message);
            // Messages the factory cannot wrap are dropped.
            if (mMessage == null) return;
            if (mMessage instanceof TypingMessage) {
                TypingMessage.TypingStatus status = ((TypingMessage) mMessage).getStatus();
                switch (status) {
                    // Removing and reposting the reset keeps "typing" shown until 3 s after the
                    // last notice; for example, notices at 0 s and 2 s restore the title at 5 s.
                    // Typing messages never enter the list, and other statuses do nothing.
                    case TYPING: //对方正在输入
                        TextView title = (TextView) findViewById(R.id.mTitle);
                        title.setText(getString(R.string.chat_typing));
                        handler.removeCallbacks(typingResetTask);
                        handler.postDelayed(typingResetTask, 3000);
                        break;
                }
                return;
            }
            //列表为空时没有前一条消息
            if (messages.size() == 0) {
                mMessage.setPreMessage((TIMMessage) null);
            } else {
                // Each new message is linked to the one shown just before it, or to null for the
                // first in the list.
                mMessage.setPreMessage(messages.get(messages.size() - 1).getMessage());
            }
            messages.add(mMessage);
            adapter.notifyDataSetChanged();
            // Jumps to the newly added last row.
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    /**
     * 显示消息，翻页的消息
     *
     * @param message 消息
     */
    @Override
    public void showMessage(List<TIMMessage> message) {

        // Counts only the messages actually inserted, so selection lands just past the new page.
        int lastPosition = 0;
        for (int i = 0; i < message.size(); ++i) {

            ChatMessage mMessage = MessageFactory.createMessage(message.get(i));
            if (mMessage == null) continue;
            if (message.get(i).status() == TIMMessageStatus.HasDeleted) continue;
            if (mMessage instanceof TypingMessage){
                //对方正在输入
            if (((TypingMessage)mMessage).getStatus() == TypingMessage.TypingStatus.TYPING) continue;
            if (((TypingMessage)mMessage).getStatus() == TypingMessage.TypingStatus.INVALID) continue;
            }
            ++lastPosition;
            // The page is treated as newest first: item i's previous message is item i+1, and the
            // last item gets null. Inserting each at index 0 reverses the order, so page [m3, m2,
            // m1] becomes [m1, m2, m3, older list...].
            if (i != message.size() - 1) {
                mMessage.setPreMessage(message.get(i + 1));
                messages.add(0, mMessage);
            } else {
                mMessage.setPreMessage((TIMMessage) null);
                messages.add(0, mMessage);
            }
        }
        adapter.notifyDataSetChanged();
        // With 3 messages inserted, selecting position 3 keeps the first previously loaded message
        // at the top of the view.
        listView.setSelection(lastPosition);
    }

    @Override
    public void clearAllMessage() {
        // Clears only the backing list; the list view redraws on the next notifyDataSetChanged.
        messages.clear();
    }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {
        // A confirmed send goes through the single-message path, so it is added at the end and
        // linked to the previous message.
        this.showMessage(message);
    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        // Matches by unique ID across the whole list. Only code 80001 changes the row; other codes
        // leave it as it is.
        long id = message.getMsgUniqueId();
        for (ChatMessage msg : messages) {
            if (msg.getMessage().getMsgUniqueId() == id) {
                switch (code) {
                    case 80001:
                        //发送内容包含敏感词
                        msg.setDesc(getString(R.string.chat_content_bad));
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void sendImage() {
        startDefaultPhotoSelector(0, 0, 0, 0);
    }

    @Override
    public void sendPhoto() {
        // Does nothing if no camera app can handle the intent. Otherwise the capture is written to
        // a file created with the "im_" prefix.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = FileUtils.createFile(this, "im_");
            if (photoFile != null) {
                photoUri = Uri.fromFile(photoFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, REQUEST_CAPTURE);
        }
    }

    @Override
    public void sendText() {
        ChatMessage message = new TextMessage(chatInput.getText());
        presenter.sendMessage(message.getMessage());
        // The input is cleared right after the message is handed to the presenter.
        chatInput.setText("");
    }

    @Override
    public void sendFile() {
        // Accepts any MIME type; the chosen file comes back under REQUEST_PICK_FILE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*"); //设置类型，我这里是任意类型，任意后缀的可以这样写。
        startActivityForResult(intent, REQUEST_PICK_FILE);
    }

    @Override
    public void startSendVoice() {
        voiceView.setVisibility(View.VISIBLE);
        voiceView.showRecording();
        voiceRecorder.startRecord();
    }

    @Override
    public void endSendVoice(boolean idDiscard) {
        voiceView.release();
        voiceView.setVisibility(View.GONE);
        // Recording stops before the interval is read. A discarded recording is never sent, and
        // one shorter than 1 gives a toast instead.
        voiceRecorder.stopRecord();
        if (!idDiscard) {
            if (voiceRecorder.getTimeInterval() < 1) {
                Toast.makeText(this, getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
            } else {
                ChatMessage message = new VoiceMessage(voiceRecorder.getTimeInterval(), voiceRecorder.getFilePath());
                presenter.sendMessage(message.getMessage());
            }
        }
    }

    @Override
    public void cancelSendVoice() {
    }

    @Override
    public void updateTipText(boolean cancel) {
        if (cancel) {
            // Red "release to cancel" while the finger is in the cancel zone; otherwise white
            // "slide up to cancel".
            voiceView.setTipText("松开，取消发送", Color.RED);
        } else {
            voiceView.setTipText("手指上滑，取消发送", Color.WHITE);
        }
    }

    @Override
    public void sendVideo(String videoPath) {
        ChatMessage message = new VideoMessage(videoPath);
        presenter.sendMessage(message.getMessage());
    }

    @Override
    public void sending() {
        // Typing notices are sent only in one-to-one (C2C) chats.
        if (conversationType == TIMConversationType.C2C) {
            ChatMessage message = new TypingMessage(TypingMessage.TypingStatus.TYPING);
            presenter.sendTyping(message.getMessage());
        }
    }

    @Override
    public void showDraft(TIMMessageDraft draft) {
        // Appends the draft to any text already in the input rather than replacing it.
        chatInput.getText().append(TextMessage.fromDraft(draft.getElems(), this));
    }

    @Override
    public void showTitle(String title) {
        // Kept so typingResetTask can restore it after a typing notice.
        this.title = title;
        TextView titleView = (TextView) findViewById(R.id.mTitle);
        titleView.setText(title);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        //显示删除选项
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        ChatMessage message = messages.get(info.position);
        // Item IDs 1 (delete), 2 (resend, only when canResend) and 3 (save, only for images and
        // files) match the switch in onContextItemSelected.
        menu.add(0, 1, 0, getString(R.string.chat_del));
        if (message.canResend()) {
            menu.add(0, 2, 0, getString(R.string.chat_resend));
        }
        if (message instanceof ImageMessage || message instanceof FileMessage) {
            menu.add(0, 3, 0, getString(R.string.chat_save));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        ChatMessage message = messages.get(info.position);
        switch (item.getItemId()) {
            case 1:
                // Deletes the underlying message, then removes the row at the same position and
                // redraws.
                message.delete();
                messages.remove(info.position);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                // The row is taken out before resending. A successful send adds it back at the end
                // through onSendMessageSuccess.
                messages.remove(message);
                presenter.sendMessage(message.getMessage());
                break;
            case 3:
                message.save();
                break;
            default: {
            }

        }
        return super.onContextItemSelected(item);
    }


    /**
     * 选中图片后打开预览
     *
     * @param picture
     */
    @Override
    protected void onPhotoSelected(SelectResult picture) {
        // A null selection shows a failure toast; otherwise the original image path is sent to
        // preview.
        if (picture != null) {
            openImagePreview(picture.getOriginalPath());
        } else {
            ToastUtil.show(this, getResources().getString(R.string.com_open_picture_fail));
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) { //相机
            if (resultCode == RESULT_OK) {
                // Uses the file path that sendPhoto set; a canceled capture or a null URI does
                // nothing.
                if (photoUri != null) {
                    openImagePreview(photoUri.getPath());
                }
            }
            return;
        } else if (requestCode == REQUEST_PICK_IMAGE) { //图片
            if (resultCode == RESULT_OK && data != null) {
                String path = MediaUtils.getFilePath(this, data.getData());
                openImagePreview(path);
            }
            return;
        } else if (requestCode == REQUEST_PICK_FILE) {//文件
            if (resultCode == RESULT_OK) {
                // MediaUtils turns the returned content URI into a path; sendFileMessage ignores a
                // null path.
                String path = MediaUtils.getFilePath(this, data.getData());
                sendFileMessage(path);
            }
            return;
        } else if (requestCode == REQUEST_PREVIEW) {// 返回
            if (resultCode == RESULT_OK) {
                // The preview returns the path and whether to send the original; isOri defaults to
                // false.
                boolean isOri =  data.getBooleanExtra("isOri",false);
                String path = data.getStringExtra("path");
                File file = new File(path);
                // Rejects a missing or empty file, then anything over 10*1024*1024 = 10,485,760
                // bytes, before building the ImageMessage.
                if (!file.exists() || file.length() <= 0) {
                    Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (file.length() > (10 * 1024 * 1024)) {
                    Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                    return;
                }
                ChatMessage im = new ImageMessage(path,isOri);
                presenter.sendMessage(im.getMessage());
            }
            return;
        }
    }


    private void openImagePreview(String path) {
        // A null path is ignored, so an unresolved image never opens the preview.
        if (path != null) {
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            intent.putExtra("path", path);
            startActivityForResult(intent, REQUEST_PREVIEW);
        }
    }

    private void sendFileMessage(String path) {
        if (path != null) {
            File file = new File(path);
            // Same 10,485,760-byte limit as images, but here a zero-length file that exists is
            // still sent.
            if (!file.exists()) {
                Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                return;
            }
            if (file.length() > (10 * 1024 * 1024)) {
                Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                return;
            }
            ChatMessage im = new FileMessage(path);
            presenter.sendMessage(im.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mAboutBackBtn:
                this.finish();
                break;
            default:
                break;
        }
    }
}
