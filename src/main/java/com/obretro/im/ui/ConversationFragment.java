/*
 * Lists one-to-one conversations with each peer's nickname, latest displayable message and unread
 * badge; a tap opens ChatActivity. refresh rebuilds the rows from the SDK's conversation list. It
 * then starts async fetches: the last 10 messages of each conversation to find a summary, and one
 * profile lookup for all peers. Each callback fills a map and notifies the adapter. refresh runs
 * on onResume and on every ImMessageObservable event, observed from onCreateView until
 * onDestroyView. The adapter reads the three collections directly, and each change is followed by
 * notifyDataSetChanged.
 */
package com.obretro.im.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obretro.R;
import com.obretro.im.logic.event.ImMessageObservable;
import com.obretro.im.logic.manager.UserProfileManager;
import com.obretro.im.model.ImMessageItem;
import com.obretro.im.model.MessageFactory;
import com.obretro.im.model.TypingMessage;
import com.obretro.im.model.ChatMessage;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * The private conversations, the latest first: the peer's nickname, the latest message and the
 * unread count. A tap opens the chat. The list follows the messages that arrive.
 */
public class ConversationFragment extends Fragment implements Observer {

    /**
     * The rows, only C2C conversations in the SDK's order. Cleared and refilled on every refresh.
     */
    private final List<TIMConversation> conversations = new ArrayList<>();
    /**
     * Latest displayable message per conversation, filled by refresh's callbacks. Entries are
     * replaced but never cleared, so a row keeps its earlier line until a new fetch finds one.
     */
    private final Map<TIMConversation, ImMessageItem> items = new HashMap<>();
    /**
     * Nickname per peer identifier. Rows show the raw identifier until a profile arrives.
     */
    private final Map<String, String> nickNames = new HashMap<>();
    private BaseAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation, container, false);
        ListView list = (ListView) view.findViewById(R.id.conversationList);
        list.setEmptyView(view.findViewById(R.id.conversationEmpty));
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return conversations.size();
            }

            @Override
            public Object getItem(int position) {
                return conversations.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled. Every field below is set on each bind, so a reused view never
                // keeps another conversation's text or badge.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation, parent, false);
                }
                TIMConversation conversation = conversations.get(position);
                String peer = conversation.getPeer();
                ((TextView) convertView.findViewById(R.id.conversationName))
                        .setText(nickNames.containsKey(peer) ? nickNames.get(peer) : peer);
                ImMessageItem item = items.get(conversation);
                ((TextView) convertView.findViewById(R.id.conversationMessage)).setText(item == null ? "" : item.getContent());
                TextView unread = (TextView) convertView.findViewById(R.id.conversationUnread);
                long count = conversation.getUnreadMessageNum();
                unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                // The count is capped for display: 150 shows "99+" and 7 shows "7". The count is
                // read at bind time, so any notify picks up changed unread numbers.
                unread.setText(count > 99 ? "99+" : String.valueOf(count));
                return convertView;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Always opened as C2C, matching refresh, which keeps only C2C conversations.
                ChatActivity.start(getActivity(), conversations.get(position).getPeer(), TIMConversationType.C2C, null);
            }
        });
        // Paired with deleteObserver in onDestroyView. Observable ignores a second add of the same
        // observer, so a recreated view does not double the events.
        ImMessageObservable.getInstance().addObserver(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume rebinds the rows, so unread counts cleared while a chat was open
        // are shown.
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ImMessageObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any message event rebuilds the whole list, whatever conversation it belongs to.
        refresh();
    }

    /** The one-to-one conversations anew, each with its latest shown message and its peer's nickname. */
    private void refresh() {
        // Only the rows are cleared. Earlier summaries and nicknames stay in their maps, so rows
        // show them while the new fetches run.
        conversations.clear();
        List<String> peers = new ArrayList<>();
        // The loop variable is final so each async callback keeps its own conversation.
        for (final TIMConversation conversation : TIMManager.getInstance().getConversionList()) {
            if (conversation.getType() != TIMConversationType.C2C) {
                continue;
            }
            conversations.add(conversation);
            peers.add(conversation.getPeer());
            // Fetches up to 10 messages (null starts from the newest). The first message in the
            // result that the factory can wrap and that is not a typing notice becomes the row's
            // line. If none qualifies, no item is put.
            conversation.getMessage(10, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess(List<TIMMessage> messages) {
                    for (TIMMessage message : messages) {
                        ChatMessage chatMessage = MessageFactory.createMessage(message);
                        if (chatMessage != null && !(chatMessage instanceof TypingMessage)) {
                            ImMessageItem item = new ImMessageItem(conversation);
                            item.setMessage(chatMessage);
                            items.put(conversation, item);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
        // One batched profile lookup covers every peer found in this refresh.
        UserProfileManager.getUserProfiles(peers, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                for (TIMUserProfile profile : profiles) {
                    // Keyed by the profile's identifier, which is the same value getView looks up
                    // through getPeer.
                    nickNames.put(profile.getIdentifier(), profile.getNickName());
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Notifies at once, so the rebuilt rows appear before any async callback returns.
        adapter.notifyDataSetChanged();
    }
}
