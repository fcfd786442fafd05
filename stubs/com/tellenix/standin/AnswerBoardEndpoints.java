// Stand-in for the answer board's question endpoint on www.topicapp.example: one question with its
// teachers' answers, looked up by id in stubs/data/answerboard/feeds.json.
package com.tellenix.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public final class AnswerBoardEndpoints implements StandInServer.Module {

    @Override
    public void register(final StandInServer server) {
        server.on("/webq/answerboard/detail.do", request -> {
            for (JsonElement feed : JsonParser.parseString(server.readData("answerboard/feeds.json")).getAsJsonArray()) {
                if (feed.getAsJsonObject().get("id").getAsString().equals(request.param("id"))) {
                    return StandInServer.Response.json(feed.toString());
                }
            }
            return StandInServer.Response.status(404, "no question " + request.param("id"));
        });
    }
}
