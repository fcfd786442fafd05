/*
 * Fetches a replay's chat messages through the SDK and releases them as playback advances. The SDK
 * callback fills receivedMessages. flushReceived copies that list into dispatchQueue, and each
 * dispatchUntil call removes and delivers the queued messages whose time is at or before the given
 * position. A backward jump refills the queue, so earlier messages are delivered again.
 */
package ixbebex.bokecc.liverecord;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayListener;
import com.bokecc.sdk.mobile.live.replay.data.ReplayChatQAHandler;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayBroadCastMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONException;

public final class ChatMessageLoader {

    public interface Callback {
        void onMessagesReady(List<ChatMessage> messages);
    }

    private final String userId;
    private final ReplayChatQAHandler chatQaHandler = new ReplayChatQAHandler();
    /**
     * Written by the SDK callback and copied by flushReceived, both while holding this list's
     * lock.
     */
    private final List<ChatMessage> receivedMessages = new ArrayList<>();
    /**
     * Messages not yet delivered since the last flush, kept in the iteration order of the SDK's
     * message set. The early break in dispatchUntil relies on that order being by time.
     */
    private final List<ChatMessage> dispatchQueue = new ArrayList<>();
    /**
     * Position given to the previous dispatchUntil call. Each flush resets it to zero.
     */
    private long lastPosition;

    public ChatMessageLoader(String userId) {
        this.userId = userId;
    }

    void loadChat(String roomId, String recordId) throws ReplayException {
        Map<String, String> param = new HashMap<>();
        param.put("userid", userId);
        param.put("roomid", roomId);
        param.put("liveid", "111");
        param.put("recordid", recordId);
        chatQaHandler.setReplayParams(true, param);

        try {
            chatQaHandler.requestChatQa(new DWLiveReplayListener() {
                @Override
                public void onChatMessage(TreeSet<ReplayChatMsg> msgs) {
                    if (null != msgs) {
                        synchronized (receivedMessages) {
                            // Each callback replaces the whole list instead of appending, so the
                            // set it receives is treated as the complete history.
                            receivedMessages.clear();

                            for (ReplayChatMsg msg : msgs) {
                                receivedMessages.add(new ChatMessage(msg));
                            }
                        }

                    }
                }

                @Override
                public void onBroadCastMessage(ArrayList<ReplayBroadCastMsg> replayBroadCastMsg) {
                }

                @Override
                public void onException(DWLiveException e) {
                }

                @Override
                public void onInitFinished() {
                }

                @Override
                public void onPageChange(String docId, String docName, int width, int height) {
                }

                @Override
                public void onPageInfoList(ArrayList<ReplayPageInfo> pageInfos) {
                }

                @Override
                public void onQuestionAnswer(TreeSet<ReplayQAMsg> qaMsgs) {

                }
            });
        } catch (JSONException e) {
            throw new ReplayException(101, e);
        }

        // Only messages received by this point are queued. Later arrivals reach the queue on the
        // next flushReceived, such as the one a backward seek triggers.
        flushReceived();
    }

    public void flushReceived() {
        synchronized (receivedMessages) {
            dispatchQueue.clear();
            dispatchQueue.addAll(receivedMessages);
        }
        lastPosition = 0;
    }

    public void dispatchUntil(long position, ChatMessageLoader.Callback callback) {
        // Example: after dispatching up to 90000, a call with 30000 refills the queue and resets
        // lastPosition. Messages at or before 30000 are then delivered again.
        if (position < lastPosition) {
            flushReceived();
        }
        lastPosition = position;

        final List<ChatMessage> ready = new ArrayList<>();
        final Iterator<ChatMessage> iterator = dispatchQueue.iterator();
        while (iterator.hasNext()) {
            final ChatMessage msg = iterator.next();
            // A message whose time equals the position is delivered. The first message past the
            // position ends the scan.
            if ((msg.time) > position) {
                break;
            }
            ready.add(msg);
            iterator.remove();
        }

        // The callback runs on the caller's thread, and only when at least one message is ready.
        if (!ready.isEmpty()) {
            callback.onMessagesReady(ready);
        }
    }
}
