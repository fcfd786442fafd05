// Stand-in for the Bokecc replay SDK's DWLiveReplayListener (not served here).
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayBroadCastMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;

import java.util.ArrayList;
import java.util.TreeSet;

public interface DWLiveReplayListener {
    void onChatMessage(TreeSet<ReplayChatMsg> chatMsgs);

    void onBroadCastMessage(ArrayList<ReplayBroadCastMsg> broadCastMsgs);

    void onException(DWLiveException exception);

    void onInitFinished();

    void onPageChange(String docId, String docName, int width, int height);

    void onPageInfoList(ArrayList<ReplayPageInfo> pageInfos);

    void onQuestionAnswer(TreeSet<ReplayQAMsg> qaMsgs);
}
