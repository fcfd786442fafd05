// Stand-in for the app backend's power-up (冲刺) endpoints on mobile.topicapp.example: a stage's
// question ids, the answers a user submitted, submit with scoring against the stage's answer key,
// restart (drops the user's submission) and the wrong questions of a stage or of all stages.
// Stage answer keys in stubs/data/powerup/stages.json, earlier submissions in submissions.json.
package com.tellenix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Iterator;
import java.util.Map;

public final class PowerUpEndpoints implements StandInServer.Module {

    private JsonObject stages;
    /** Each user's last accepted submission of a stage: username, productType, stage, answers (id to letters). */
    private final JsonArray submissions = new JsonArray();

    @Override
    public void register(final StandInServer server) {
        server.on("/powerup/questions.do", request -> questions(server, request));
        server.on("/powerup/restart.do", request -> {
            synchronized (submissions) {
                submission(server, request, true);
            }
            return questions(server, request);
        });
        server.on("/powerup/answers.do", request -> {
            JsonObject answer = new JsonObject();
            JsonArray list = new JsonArray();
            synchronized (submissions) {
                JsonObject stored = submission(server, request, false);
                if (stored != null) {
                    for (Map.Entry<String, JsonElement> entry : stored.getAsJsonObject("answers").entrySet()) {
                        list.add(answer(entry.getKey(), entry.getValue().getAsString()));
                    }
                }
            }
            answer.add("answers", list);
            return StandInServer.Response.json(answer.toString());
        });
        server.on("/powerup/submit.do", request -> submit(server, request));
        server.on("/powerup/review.do", request -> review(server, request));
    }

    private synchronized JsonObject key(StandInServer server, String productType, String stage) throws Exception {
        if (stages == null) {
            stages = JsonParser.parseString(server.readData("powerup/stages.json")).getAsJsonObject();
            submissions.addAll(JsonParser.parseString(server.readData("powerup/submissions.json")).getAsJsonArray());
        }
        JsonObject product = productType == null ? null : stages.getAsJsonObject(productType);
        return product == null || stage == null ? null : product.getAsJsonObject(stage);
    }

    private StandInServer.Response questions(StandInServer server, StandInServer.Request request) throws Exception {
        JsonObject key = key(server, request.param("productType"), request.param("stage"));
        JsonObject answer = new JsonObject();
        answer.addProperty("questionIds", key == null ? "" : String.join(",", key.keySet()));
        return StandInServer.Response.json(answer.toString());
    }

    /** The user's stored submission of the request's stage, removed when asked. */
    private JsonObject submission(StandInServer server, StandInServer.Request request, boolean remove) throws Exception {
        key(server, null, null);
        for (Iterator<JsonElement> it = submissions.iterator(); it.hasNext(); ) {
            JsonObject stored = it.next().getAsJsonObject();
            if (stored.get("username").getAsString().equals(request.param("username"))
                    && stored.get("productType").getAsString().equals(request.param("productType"))
                    && stored.get("stage").getAsString().equals(request.param("stage"))) {
                if (remove) {
                    it.remove();
                }
                return stored;
            }
        }
        return null;
    }

    /** Scores the answers against the stage's key; only answers to the stage's questions are accepted. */
    private StandInServer.Response submit(StandInServer server, StandInServer.Request request) throws Exception {
        JsonObject key = key(server, request.param("productType"), request.param("stage"));
        JsonObject result = new JsonObject();
        JsonObject answers = new JsonObject();
        int correct = 0;
        try {
            for (JsonElement element : JsonParser.parseString(request.param("answers")).getAsJsonArray()) {
                JsonObject bean = element.getAsJsonObject();
                String id = bean.get("questionId").getAsString();
                if (key == null || !key.has(id)) {
                    throw new IllegalArgumentException(id);
                }
                answers.addProperty(id, bean.get("ansow").getAsString());
                if (key.get(id).getAsString().equals(bean.get("ansow").getAsString())) {
                    correct++;
                }
            }
        } catch (RuntimeException e) {
            result.addProperty("code", 400);
            return StandInServer.Response.json(result.toString());
        }
        synchronized (submissions) {
            submission(server, request, true);
            JsonObject stored = new JsonObject();
            stored.addProperty("username", request.param("username"));
            stored.addProperty("productType", request.param("productType"));
            stored.addProperty("stage", request.param("stage"));
            stored.add("answers", answers);
            submissions.add(stored);
        }
        result.addProperty("code", 200);
        result.addProperty("correctCount", correct);
        result.addProperty("score", key.size() == 0 ? 0 : correct * 100 / key.size());
        return StandInServer.Response.json(result.toString());
    }

    /** The questions the user answered wrong (or left unanswered) in the stage, or in every stage when none is given. */
    private StandInServer.Response review(StandInServer server, StandInServer.Request request) throws Exception {
        key(server, null, null);
        StringBuilder ids = new StringBuilder();
        JsonArray list = new JsonArray();
        synchronized (submissions) {
            for (JsonElement element : submissions) {
                JsonObject stored = element.getAsJsonObject();
                String stage = stored.get("stage").getAsString();
                if (!stored.get("username").getAsString().equals(request.param("username"))
                        || !stored.get("productType").getAsString().equals(request.param("productType"))
                        || request.param("stage") != null && !request.param("stage").equals(stage)) {
                    continue;
                }
                JsonObject answers = stored.getAsJsonObject("answers");
                for (Map.Entry<String, JsonElement> entry : key(server, request.param("productType"), stage).entrySet()) {
                    JsonElement given = answers.get(entry.getKey());
                    if (given == null || !given.getAsString().equals(entry.getValue().getAsString())) {
                        ids.append(ids.length() == 0 ? "" : ",").append(entry.getKey());
                        if (given != null) {
                            list.add(answer(entry.getKey(), given.getAsString()));
                        }
                    }
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("questionIds", ids.toString());
        answer.add("answers", list);
        return StandInServer.Response.json(answer.toString());
    }

    private static JsonObject answer(String questionId, String letters) {
        JsonObject answer = new JsonObject();
        answer.addProperty("questionId", questionId);
        answer.addProperty("questionBId", "0");
        answer.addProperty("answer", letters);
        return answer;
    }
}
