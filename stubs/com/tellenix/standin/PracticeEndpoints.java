// Stand-in for the question bank's practice endpoints (mobile.topicapp.example and
// www.topicapp.example): the question ids of a chapter or paper, per-question statistics worked
// out from the tallies, the answers a user keeps on the server and their reset, and the error
// reports sent from the question page. Data in stubs/data/practice/.
package com.tellenix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PracticeEndpoints implements StandInServer.Module {

    /** The error reports received, each with the form fields it was sent with. */
    private static final List<Map<String, String>> FEEDBACKS = new ArrayList<>();

    private JsonObject questions;
    private JsonObject stats;
    private final JsonArray answers = new JsonArray();

    public static synchronized List<Map<String, String>> feedbacks() {
        return new ArrayList<>(FEEDBACKS);
    }

    @Override
    public void register(final StandInServer server) {
        server.on("/tiku/getQuestionsFilter.do", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) throws Exception {
                JsonArray ids = chapterIds(server, request.param("productType"), request.param("charpterId"));
                return ids == null ? StandInServer.Response.json("[]") : StandInServer.Response.json(ids.toString());
            }
        });
        server.on("/tiku/chapterinfo.do", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) throws Exception {
                load(server);
                JsonArray list = new JsonArray();
                // the chapter's questions of every product: the port names no product
                for (Map.Entry<String, JsonElement> product : questions.entrySet()) {
                    JsonArray ids = chapterIds(server, product.getKey(), request.param("charpterId"));
                    for (int i = 0; ids != null && i < ids.size(); i++) {
                        list.add(statistics(ids.get(i).getAsString()));
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("list", list);
                return StandInServer.Response.json(answer.toString());
            }
        });
        server.on("/webq/getans.do", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) throws Exception {
                load(server);
                JsonArray result = new JsonArray();
                synchronized (answers) {
                    for (JsonElement element : answers) {
                        if (matches(element.getAsJsonObject(), request)) {
                            JsonObject stored = element.getAsJsonObject();
                            JsonObject bean = new JsonObject();
                            bean.add("questionId", stored.get("questionId"));
                            bean.add("questionBId", stored.get("questionBId"));
                            bean.add("ansow", stored.get("ansow"));
                            bean.add("type", stored.get("type"));
                            result.add(bean);
                        }
                    }
                }
                return StandInServer.Response.json(result.toString());
            }
        });
        server.on("/webq/resetans.do", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) throws Exception {
                load(server);
                if (request.param("charpterId") == null || request.param("type") == null) {
                    return StandInServer.Response.json("{\"ret\":\"false\"}");
                }
                synchronized (answers) {
                    for (Iterator<JsonElement> it = answers.iterator(); it.hasNext(); ) {
                        if (matches(it.next().getAsJsonObject(), request)) {
                            it.remove();
                        }
                    }
                }
                return StandInServer.Response.json("{\"ret\":\"true\"}");
            }
        });
        server.on("/webq/feedback.do", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) {
                String content = request.param("content");
                if (request.param("questionId") == null || content == null || content.replace(",", "").trim().isEmpty()) {
                    return StandInServer.Response.json("{\"code\":400}");
                }
                synchronized (PracticeEndpoints.class) {
                    FEEDBACKS.add(request.params);
                }
                return StandInServer.Response.json("{\"code\":200}");
            }
        });
    }

    private synchronized void load(StandInServer server) throws Exception {
        if (questions == null) {
            questions = JsonParser.parseString(server.readData("practice/questions.json")).getAsJsonObject();
            stats = JsonParser.parseString(server.readData("practice/stats.json")).getAsJsonObject();
            answers.addAll(JsonParser.parseString(server.readData("practice/answers.json")).getAsJsonArray());
        }
    }

    private JsonArray chapterIds(StandInServer server, String productType, String chapterId) throws Exception {
        load(server);
        if (productType == null || chapterId == null || !questions.has(productType)) {
            return null;
        }
        JsonObject chapters = questions.getAsJsonObject(productType);
        return chapters.has(chapterId) ? chapters.getAsJsonArray(chapterId) : null;
    }

    /** Favourites, wrong rate in percent and difficulty in stars (one per 20 % wrong, at least one). */
    private JsonObject statistics(String questionId) {
        JsonObject tally = stats.has(questionId) ? stats.getAsJsonObject(questionId) : new JsonObject();
        int answered = tally.has("answered") ? tally.get("answered").getAsInt() : 0;
        int wrong = tally.has("wrong") ? tally.get("wrong").getAsInt() : 0;
        int wrongRate = answered == 0 ? 0 : Math.round(wrong * 100f / answered);
        JsonObject bean = new JsonObject();
        bean.addProperty("questionId", questionId);
        bean.addProperty("collectCount", tally.has("favorites") ? tally.get("favorites").getAsInt() : 0);
        bean.addProperty("wrongRate", wrongRate);
        bean.addProperty("difficulty", Math.max(1, (wrongRate + 19) / 20));
        return bean;
    }

    private static boolean matches(JsonObject stored, StandInServer.Request request) {
        return stored.get("username").getAsString().equals(request.param("username"))
                && stored.get("productType").getAsString().equals(request.param("productType"))
                && stored.get("charpterId").getAsString().equals(request.param("charpterId"))
                && String.valueOf(stored.get("type").getAsInt()).equals(request.param("type"));
    }
}
