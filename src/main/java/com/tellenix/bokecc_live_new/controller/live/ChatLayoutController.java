/*
 * Drives the portrait chat panel inside a given container. init finds the list, input box and
 * emoji grid, sets up their adapters and wires the emoji toggle and send buttons. Sending goes
 * straight to DWLive's public chat. Incoming messages arrive through addChatEntity, which appends
 * them and scrolls to the bottom. init must run before addChatEntity or handleBack, since both use
 * fields it assigns.
 */
package com.tellenix.bokecc_live_new.controller.live;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tellenix.bokecc_live_new.R;
import com.tellenix.bokecc_live_new.activity.LiveActivity;
import com.tellenix.bokecc_live_new.adapter.EmojiAdapter;
import com.tellenix.bokecc_live_new.module.ChatEntity;
import com.tellenix.bokecc_live_new.util.EmojiParser;
import com.tellenix.contract.util.ToastUtil;

import java.util.Collections;

import tellenix.bokercc.EmojiUtil;

/**
 * 竖屏聊天：消息列表，带表情的输入框和发送
 */
public class ChatLayoutController {
    private final LiveActivity activity;
    private final View chatContainer;
    private final View contentView;
    private final InputMethodManager inputMethodManager;
    private RecyclerView chatList;
    private EditText input;
    private GridView emojiGrid;
    private BaseQuickAdapter<ChatEntity, BaseViewHolder> chatAdapter;

    /**
     * Only stores references; no views are looked up until init.
     */
    public ChatLayoutController(LiveActivity activity, View chatContainer, View contentView, InputMethodManager inputMethodManager) {
        this.activity = activity;
        this.chatContainer = chatContainer;
        this.contentView = contentView;
        this.inputMethodManager = inputMethodManager;
    }

    public void init() {
        chatList = chatContainer.findViewById(R.id.live_chat_list);
        input = chatContainer.findViewById(R.id.live_chat_input);
        emojiGrid = chatContainer.findViewById(R.id.live_chat_emoji_grid);

        chatAdapter = new BaseQuickAdapter<ChatEntity, BaseViewHolder>(R.layout.live_chat_item) {
            @Override
            protected void convert(BaseViewHolder helper, ChatEntity item) {
                // With no user name the message text is shown alone; otherwise it is shown as
                // "name: msg".
                String text = TextUtils.isEmpty(item.getUserName()) ? item.getMsg() : item.getUserName() + ": " + item.getMsg();
                // The combined text goes through EmojiParser.parse as a SpannableString before
                // display. Publisher messages use live_selected, the same color
                // SourceEntityAdapter gives the chosen line.
                helper.setText(R.id.live_chat_text, EmojiParser.parse(mContext, new SpannableString(text)))
                        .setText(R.id.live_chat_time, item.getTime())
                        .setTextColor(R.id.live_chat_text, ContextCompat.getColor(mContext, item.isPublisher() ? R.color.live_selected : R.color.live_chat_text));
            }
        };
        chatList.setLayoutManager(new LinearLayoutManager(activity));
        chatList.setAdapter(chatAdapter);

        EmojiAdapter emojiAdapter = new EmojiAdapter(activity);
        // The grid and the click handler below both index EmojiUtil.EMOJIS, so they must stay the
        // same array.
        emojiAdapter.setEmojis(EmojiUtil.EMOJIS);
        emojiGrid.setAdapter(emojiAdapter);
        emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last cell acts as backspace: with N emojis, position N-1 deletes and
                // positions 0 to N-2 insert, passing the position on as the emoji index.
                if (position == EmojiUtil.EMOJIS.length - 1) {
                    EmojiUtil.deleteEmoji(input);
                } else {
                    EmojiUtil.addEmoji(activity, input, position);
                }
            }
        });
        chatContainer.findViewById(R.id.live_chat_emoji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emojiGrid.getVisibility() == View.VISIBLE) {
                    emojiGrid.setVisibility(View.GONE);
                } else {
                    // The keyboard is hidden before the grid opens so the two never show together.
                    // Closing the grid does not reopen the keyboard.
                    hideKeyboard();
                    emojiGrid.setVisibility(View.VISIBLE);
                }
            }
        });
        chatContainer.findViewById(R.id.live_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are trimmed first, so an all-space message counts as
                // empty.
                sendChat(input.getText().toString().trim());
            }
        });
    }

    private void sendChat(String message) {
        // Empty input only shows a toast; nothing is sent and the input is left as it is.
        if (TextUtils.isEmpty(message)) {
            ToastUtil.show(activity, "发送信息不能为空");
            return;
        }
        DWLive.getInstance().sendPublicChatMsg(message);
        // No result of the send is used here, so the input is cleared right after the call,
        // together with closing the grid and the keyboard.
        input.setText("");
        emojiGrid.setVisibility(View.GONE);
        hideKeyboard();
    }

    private void hideKeyboard() {
        // Uses the window token of contentView, so it works whichever view in that window holds
        // focus.
        inputMethodManager.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
    }

    public void addChatEntity(ChatEntity chatEntity) {
        // Wraps the entity in a one-element list for addData, then scrolls to the new last index,
        // e.g. the sixth message goes to position 5.
        chatAdapter.addData(Collections.singletonList(chatEntity));
        chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    /**
     * 表情面板打开时返回键先关闭它
     */
    public boolean handleBack() {
        if (emojiGrid.getVisibility() == View.VISIBLE) {
            emojiGrid.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}
