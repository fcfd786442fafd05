// Stand-in for the Bokecc live SDK's DWLiveListener (not served here): the room's events, as the
// live room overrides them.
package com.bokecc.sdk.mobile.live;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.Answer;
import com.bokecc.sdk.mobile.live.pojo.BroadCastMsg;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo;
import com.bokecc.sdk.mobile.live.pojo.QualityInfo;
import com.bokecc.sdk.mobile.live.pojo.Question;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireInfo;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireStatisInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface DWLiveListener {
    void onBanStream(String msg);

    void isPlayedBack(boolean backable);

    void onUserCountMessage(int num);

    void onBroadcastMsg(String msg);

    void onHistoryBroadcastMsg(ArrayList<BroadCastMsg> msgs);

    void onStatisticsParams(Map<String, String> params);

    void onPrivateChat(PrivateChatInfo info);

    void onPrivateChatSelf(PrivateChatInfo info);

    void onPrivateAnswerChatMessage(ChatMessage msg);

    void onPrivateQuestionChatMessage(ChatMessage msg);

    void onAnswer(Answer answer);

    void onStartLottery(String time);

    void onLotteryResult(boolean winning, String prize, String userName, String time);

    void onStopLottery(String time);

    void onInitFinished(int sourceCount, List<QualityInfo> qualities);

    void onLivePlayedTime(int time);

    void onLivePlayedTimeException(Exception e);

    void onLiveStatus(DWLive.PlayStatus status);

    void onStreamEnd(boolean normal);

    void onCustomMessage(String msg);

    void onSwitchVideoDoc(boolean show);

    void onPublicChatMessage(ChatMessage msg);

    void onHistoryChatMessage(ArrayList<ChatMessage> msgs);

    void onKickOut(int type);

    void onAnnouncement(boolean isRemove, String announcement);

    void onInformation(String msg);

    void onNotification(String msg);

    void onQuestionnairePublish(QuestionnaireInfo info);

    void onQuestionnaireStatis(QuestionnaireStatisInfo info);

    void onQuestionnaireStop(String id);

    void onException(DWLiveException e);

    void onPageChange(String docId, String docName, int width, int height);

    void onPublishQuestion(String questionId);

    void onQuestion(Question question);

    void onRollCall(int duration);

    void onSilenceUserChatMessage(ChatMessage msg);

    void onUnbanStream();

    void onSwitchSource(String source);

    void onExeternalQuestionnairePublish(String title, String url);

    void onVoteStart(int count, int type);

    void onVoteResult(JSONObject result);

    void onVoteStop();
}
