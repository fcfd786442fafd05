// Stand-in for the daily test paper endpoints (www.topicapp.example/webq/daily/): the paper list
// with the user's state, medals and prizes, the 7-day statistics, the history, a paper's questions
// with the user's answers, the wrong set, and submitting a paper, scored against the paper's
// answers. Papers, answers and the seeded records are in stubs/data/testpaper/.
package com.tellenix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class DailyTestEndpoints implements StandInServer.Module {

    private static final long DAY = 24L * 3600 * 1000;
    private static final int PAGE_SIZE = 3;

    private JsonObject data;
    private JsonObject answers;
    /** Submitted papers: username, productType, testId, day, duration, answers (key "questionId:subId"). */
    private final List<JsonObject> records = new ArrayList<>();

    @Override
    public void register(final StandInServer server) {
        server.on("/webq/daily/list.do", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) throws Exception {
                load(server);
                return StandInServer.Response.json(list(request).toString());
            }
        });
        server.on("/webq/daily/sevenday.do", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) throws Exception {
                load(server);
                return StandInServer.Response.json(sevenDays(request).toString());
            }
        });
        server.on("/webq/daily/history.do", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) throws Exception {
                load(server);
                return StandInServer.Response.json(history(request).toString());
            }
        });
        server.on("/webq/daily/test.do", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) throws Exception {
                load(server);
                JsonObject paper = paper(request.param("productType"), request.param("testId"));
                if (paper == null) {
                    return StandInServer.Response.json("{\"code\":404}");
                }
                JsonObject record = record(request.param("username"), request.param("productType"), request.param("testId"));
                JsonArray given = new JsonArray();
                if (record != null) {
                    for (Map.Entry<String, JsonElement> answer : record.getAsJsonObject("answers").entrySet()) {
                        given.add(answerBean(answer.getKey(), answer.getValue().getAsString()));
                    }
                }
                return StandInServer.Response.json(topicTest(paper.getAsJsonArray("questions"), given).toString());
            }
        });
        server.on("/webq/daily/wrongset.do", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) throws Exception {
                load(server);
                int count = request.param("count") == null ? Integer.MAX_VALUE : Integer.parseInt(request.param("count"));
                JsonArray ids = new JsonArray();
                JsonArray given = new JsonArray();
                for (JsonObject record : userRecords(request.param("username"), request.param("productType"))) {
                    for (Map.Entry<String, JsonElement> answer : record.getAsJsonObject("answers").entrySet()) {
                        String id = answer.getKey().split(":")[0];
                        if (!isRight(answer.getKey(), answer.getValue().getAsString()) && ids.size() < count && !ids.contains(new com.google.gson.JsonPrimitive(id))) {
                            ids.add(id);
                            given.add(answerBean(answer.getKey(), answer.getValue().getAsString()));
                        }
                    }
                }
                return StandInServer.Response.json(topicTest(ids, given).toString());
            }
        });
        server.on("/webq/daily/submit.do", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) throws Exception {
                load(server);
                JsonObject paper = paper(request.param("productType"), request.param("testId"));
                String username = request.param("username");
                if (paper == null || username == null || username.isEmpty() || request.param("answers") == null) {
                    return StandInServer.Response.json("{\"code\":400}");
                }
                if (paper.get("day").getAsInt() != 0 || record(username, request.param("productType"), request.param("testId")) != null) {
                    // only today's paper, once
                    return StandInServer.Response.json("{\"code\":403}");
                }
                JsonObject given = new JsonObject();
                for (JsonElement element : JsonParser.parseString(request.param("answers")).getAsJsonArray()) {
                    JsonObject answer = element.getAsJsonObject();
                    given.addProperty(answer.get("questionId").getAsString() + ":" + answer.get("questionBId").getAsString(), answer.get("ansow").getAsString());
                }
                JsonObject record = new JsonObject();
                record.addProperty("username", username);
                record.addProperty("productType", request.param("productType"));
                record.addProperty("testId", request.param("testId"));
                record.addProperty("duration", Integer.parseInt(request.param("duration")));
                record.add("answers", given);
                synchronized (records) {
                    records.add(record);
                }
                JsonObject rival = paper.getAsJsonObject("rival");
                int score = score(record, paper);
                JsonObject result = new JsonObject();
                result.addProperty("code", 200);
                result.addProperty("username", username);
                result.addProperty("score", score);
                result.addProperty("uimg", "");
                result.addProperty("ousername", rival.get("username").getAsString());
                result.addProperty("oscore", rival.get("score").getAsInt());
                result.addProperty("ouimg", "");
                result.addProperty("pkstate", Integer.compare(score, rival.get("score").getAsInt()) + 1);
                return StandInServer.Response.json(result.toString());
            }
        });
    }

    private synchronized void load(StandInServer server) throws Exception {
        if (data == null) {
            data = JsonParser.parseString(server.readData("testpaper/papers.json")).getAsJsonObject();
            answers = JsonParser.parseString(server.readData("testpaper/answers.json")).getAsJsonObject();
            for (JsonElement element : JsonParser.parseString(server.readData("testpaper/records.json")).getAsJsonArray()) {
                records.add(element.getAsJsonObject());
            }
        }
    }

    private JsonArray papers(String productType) {
        JsonObject all = data.getAsJsonObject("papers");
        return productType != null && all.has(productType) ? all.getAsJsonArray(productType) : new JsonArray();
    }

    private JsonObject paper(String productType, String testId) {
        for (JsonElement element : papers(productType)) {
            if (element.getAsJsonObject().get("testId").getAsString().equals(testId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> userRecords(String username, String productType) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (records) {
            for (JsonObject record : records) {
                if (record.get("username").getAsString().equals(username) && record.get("productType").getAsString().equals(productType)) {
                    found.add(record);
                }
            }
        }
        return found;
    }

    private JsonObject record(String username, String productType, String testId) {
        for (JsonObject record : userRecords(username, productType)) {
            if (record.get("testId").getAsString().equals(testId)) {
                return record;
            }
        }
        return null;
    }

    private boolean isRight(String key, String given) {
        return answers.has(key) && answers.get(key).getAsString().equals(given);
    }

    /** The paper's answer keys: a question with sub-questions has one key per sub-question. */
    private List<String> keys(JsonObject paper) {
        List<String> keys = new ArrayList<>();
        for (JsonElement id : paper.getAsJsonArray("questions")) {
            for (String key : answers.keySet()) {
                if (key.startsWith(id.getAsString() + ":")) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }

    private int rights(JsonObject record, JsonObject paper) {
        int rights = 0;
        JsonObject given = record.getAsJsonObject("answers");
        for (String key : keys(paper)) {
            if (given.has(key) && isRight(key, given.get(key).getAsString())) {
                rights++;
            }
        }
        return rights;
    }

    private int score(JsonObject record, JsonObject paper) {
        return Math.round(rights(record, paper) * 100f / keys(paper).size());
    }

    private static long today() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private int participants(String productType, JsonObject paper) {
        int count = 1; // the rival
        synchronized (records) {
            for (JsonObject record : records) {
                if (record.get("productType").getAsString().equals(productType) && record.get("testId").getAsString().equals(paper.get("testId").getAsString())) {
                    count++;
                }
            }
        }
        return count;
    }

    private JsonObject item(JsonObject paper, String username, String productType) {
        int day = paper.get("day").getAsInt();
        JsonObject item = new JsonObject();
        item.addProperty("testId", paper.get("testId").getAsString());
        item.addProperty("testName", paper.get("testName").getAsString());
        item.addProperty("numbers", keys(paper).size());
        item.addProperty("beginTime", today() + day * DAY);
        item.addProperty("endTime", today() + (day + 1) * DAY);
        item.addProperty("total", participants(productType, paper));
        item.addProperty("ustatus", record(username, productType, paper.get("testId").getAsString()) == null ? 0 : 1);
        item.addProperty("duration", paper.get("duration").getAsInt());
        item.addProperty("status", day == 0 ? 1 : day > 0 ? 2 : 0);
        return item;
    }

    private JsonObject list(StandInServer.Request request) {
        String username = request.param("username");
        String productType = request.param("productType");
        int page = request.param("page") == null ? 1 : Integer.parseInt(request.param("page"));
        JsonArray papers = papers(productType);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(papers.size(), page * PAGE_SIZE); i++) {
            list.add(item(papers.get(i).getAsJsonObject(), username, productType));
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", 200);
        result.addProperty("now", System.currentTimeMillis());
        result.addProperty("basepath", data.get("basepath").getAsString());
        result.add("list", list);

        // the user's records, oldest paper first
        int numbers = 0;
        int rights = 0;
        int duration = 0;
        int medals = 0;
        JsonObject last = null;
        JsonObject lastr = null;
        List<JsonObject> joined = userRecords(username, productType);
        for (int day = -30; day <= 0; day++) {
            for (JsonObject record : joined) {
                JsonObject paper = paper(productType, record.get("testId").getAsString());
                if (paper.get("day").getAsInt() != day) {
                    continue;
                }
                int paperRights = rights(record, paper);
                numbers += keys(paper).size();
                rights += paperRights;
                duration += record.get("duration").getAsInt();
                String beginTime = String.valueOf(today() + day * DAY);
                last = new JsonObject();
                last.addProperty("total", participants(productType, paper));
                last.addProperty("numbers", keys(paper).size());
                last.addProperty("rights", paperRights);
                last.addProperty("duration", record.get("duration").getAsInt());
                last.addProperty("beginTime", beginTime);
                if (paperRights == keys(paper).size()) {
                    // a paper all right earns a medal
                    medals++;
                    lastr = new JsonObject();
                    lastr.addProperty("goal", 1);
                    lastr.addProperty("tgoal", medals);
                    lastr.addProperty("beginTime", beginTime);
                    lastr.addProperty("total", participants(productType, paper));
                    int score = score(record, paper);
                    lastr.addProperty("ranking", paper.getAsJsonObject("rival").get("score").getAsInt() > score ? 2 : 1);
                    lastr.addProperty("prize", 0);
                    for (JsonElement prize : data.getAsJsonArray("prizes")) {
                        if (prize.getAsJsonObject().get("require").getAsInt() == medals) {
                            lastr.addProperty("prize", prize.getAsJsonObject().get("id").getAsInt());
                        }
                    }
                }
            }
        }
        JsonArray prizes = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("prizes")) {
            JsonObject prize = element.getAsJsonObject().deepCopy();
            prize.addProperty("prizeGet", medals >= prize.get("require").getAsInt() ? 1 : 0);
            prizes.add(prize);
        }
        result.add("prizes", prizes);
        if (last != null) {
            JsonObject total = new JsonObject();
            total.addProperty("total", joined.size());
            total.addProperty("numbers", numbers);
            total.addProperty("rights", rights);
            total.addProperty("duration", duration);
            result.add("total", total);
            result.add("last", last);
        }
        if (lastr != null) {
            result.add("lastr", lastr);
        }
        return result;
    }

    /** Right answers per day over the last seven days, newest first. */
    private JsonObject sevenDays(StandInServer.Request request) {
        String productType = request.param("productType");
        List<JsonObject> joined = userRecords(request.param("username"), productType);
        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.US);
        JsonArray days = new JsonArray();
        for (int day = 0; day > -7; day--) {
            int rights = 0;
            for (JsonObject record : joined) {
                JsonObject paper = paper(productType, record.get("testId").getAsString());
                if (paper.get("day").getAsInt() == day) {
                    rights += rights(record, paper);
                }
            }
            JsonObject bean = new JsonObject();
            bean.addProperty("riqi", format.format(today() + day * DAY));
            bean.addProperty("rights", rights);
            days.add(bean);
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", 200);
        result.add("sevenDay", days);
        return result;
    }

    /** The papers the user has sat, newest first, with the score. */
    private JsonObject history(StandInServer.Request request) {
        String username = request.param("username");
        String productType = request.param("productType");
        int page = request.param("page") == null ? 1 : Integer.parseInt(request.param("page"));
        JsonArray all = new JsonArray();
        for (JsonElement element : papers(productType)) {
            JsonObject paper = element.getAsJsonObject();
            JsonObject record = record(username, productType, paper.get("testId").getAsString());
            if (record != null) {
                JsonObject item = item(paper, username, productType);
                item.addProperty("rights", rights(record, paper));
                item.addProperty("score", score(record, paper));
                all.add(item);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            list.add(all.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", 200);
        result.add("list", list);
        return result;
    }

    private static JsonObject answerBean(String key, String ansow) {
        String[] parts = key.split(":");
        JsonObject bean = new JsonObject();
        bean.addProperty("questionId", parts[0]);
        bean.addProperty("questionBId", parts[1]);
        bean.addProperty("ansow", ansow);
        bean.addProperty("type", 3);
        return bean;
    }

    private static JsonObject topicTest(JsonArray ids, JsonArray given) {
        StringBuilder questions = new StringBuilder();
        for (JsonElement id : ids) {
            questions.append(questions.length() == 0 ? "" : ",").append(id.getAsString());
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", 200);
        result.addProperty("questions", questions.toString());
        result.add("answers", given);
        return result;
    }
}
