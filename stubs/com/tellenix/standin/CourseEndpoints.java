// Stand-in for the app's course backend and shop web pages: the course page of a product for a
// user, the class a video belongs to, and the shop pages (course, book, upgrade, lucky buy, my
// courses), all computed from stubs/data/course.
package com.tellenix.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class CourseEndpoints implements StandInServer.Module {

    private final Gson gson = new Gson();

    @Override
    public void register(final StandInServer server) {
        server.on("/shell/coursePageV3.do", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) throws Exception {
                return StandInServer.Response.json(gson.toJson(coursePage(server, request)));
            }
        });
        server.on("/course/getClassId.do", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) throws Exception {
                return StandInServer.Response.json(gson.toJson(classId(server, request)));
            }
        });
        server.on("/shop/", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) throws Exception {
                return shopPage(server, request);
            }
        });
    }

    private JsonObject catalogue(StandInServer server) throws Exception {
        return gson.fromJson(server.readData("course/products.json"), JsonObject.class);
    }

    private static String str(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static double num(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null ? 0 : value.getAsDouble();
    }

    private JsonObject product(StandInServer server, String id) throws Exception {
        for (JsonElement element : catalogue(server).getAsJsonArray("products")) {
            if (str(element.getAsJsonObject(), "id").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The courses of the product type that the user bought. */
    private List<JsonObject> purchased(StandInServer server, String username, String productType) throws Exception {
        JsonObject purchases = gson.fromJson(server.readData("course/purchases.json"), JsonObject.class);
        List<JsonObject> bought = new ArrayList<>();
        if (username != null && purchases.has(username)) {
            for (JsonElement id : purchases.getAsJsonArray(username)) {
                JsonObject course = product(server, id.getAsString());
                if (course != null && str(course, "productType").equals(productType)) {
                    bought.add(course);
                }
            }
        }
        return bought;
    }

    private JsonObject coursePage(StandInServer server, StandInServer.Request request) throws Exception {
        String productType = request.param("productType");
        JsonObject catalogue = catalogue(server);
        JsonArray prices = new JsonArray();
        for (JsonElement groupElement : catalogue.getAsJsonArray("groups")) {
            JsonObject group = groupElement.getAsJsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement element : catalogue.getAsJsonArray("products")) {
                JsonObject product = element.getAsJsonObject();
                if (str(product, "productType").equals(productType) && str(product, "type").equals(str(group, "type"))) {
                    list.add(product);
                }
            }
            JsonObject price = new JsonObject();
            price.addProperty("name", str(group, "name"));
            price.addProperty("type", str(group, "type"));
            price.add("list", list);
            prices.add(price);
        }
        JsonArray vips = new JsonArray();
        for (JsonObject course : purchased(server, request.param("username"), productType)) {
            JsonObject vip = new JsonObject();
            vip.addProperty("id", str(course, "id"));
            vip.addProperty("name", str(course, "name"));
            vip.addProperty("adpic", str(course, "adpic"));
            vips.add(vip);
        }
        JsonObject page = new JsonObject();
        page.addProperty("basepath", "http://" + request.host + "/");
        page.add("prices", prices);
        page.add("vips", vips);
        return page;
    }

    private JsonObject classId(StandInServer server, StandInServer.Request request) throws Exception {
        JsonObject answer = new JsonObject();
        for (JsonElement element : gson.fromJson(server.readData("course/classes.json"), JsonArray.class)) {
            JsonObject videoClass = element.getAsJsonObject();
            if (str(videoClass, "productType").equals(request.param("productType"))
                    && videoClass.getAsJsonArray("videos").contains(gson.toJsonTree(request.param("videoId")))) {
                JsonObject classes = new JsonObject();
                classes.addProperty("classId", str(videoClass, "classId"));
                answer.addProperty("code", "200");
                answer.add("classes", classes);
                return answer;
            }
        }
        answer.addProperty("code", "404");
        return answer;
    }

    private StandInServer.Response shopPage(StandInServer server, StandInServer.Request request) throws Exception {
        String page = request.path.substring("/shop/".length());
        StringBuilder body = new StringBuilder();
        if (page.equals("mycourse.do")) {
            List<JsonObject> bought = purchased(server, request.param("username"), request.param("productType"));
            body.append("<h1>我的课程</h1>");
            if (bought.isEmpty()) {
                body.append("<p>未购买课程</p>");
            }
            for (JsonObject course : bought) {
                body.append("<p>").append(escape(str(course, "name"))).append("</p>");
            }
        } else if (page.equals("lucky.do")) {
            body.append("<h1>幸运购课</h1>");
            for (JsonElement element : catalogue(server).getAsJsonArray("products")) {
                JsonObject product = element.getAsJsonObject();
                if (num(product, "discount") < 100) {
                    body.append(productLine(product));
                }
            }
        } else {
            JsonObject product = product(server, request.param("id"));
            if (product == null || !("course.do".equals(page) || "book.do".equals(page) || "upgrade.do".equals(page))) {
                return StandInServer.Response.status(404, "no such page " + request.path);
            }
            body.append("<h1>").append(escape(str(product, "name"))).append("</h1>")
                    .append("<p>").append(escape(str(product, "memo"))).append("</p>");
            if ("upgrade.do".equals(page)) {
                JsonObject from = product(server, str(product, "relationCourseId"));
                body.append("<p>已购买").append(from == null ? "" : escape(str(from, "name")))
                        .append("的学员升级只需￥").append(num(product, "relationCoursePrice")).append("</p>");
            } else {
                body.append(productLine(product));
            }
            for (JsonObject course : purchased(server, request.param("username"), str(product, "productType"))) {
                if (str(course, "id").equals(str(product, "id"))) {
                    body.append("<p>已购买</p>");
                }
            }
        }
        return StandInServer.Response.html("<html><head><meta name=\"description\" content=\"" + escape(page)
                + "\"></head><body>" + body + "</body></html>");
    }

    /** Name, current price, and the original price when discounted. */
    private static String productLine(JsonObject product) {
        double price = num(product, "price");
        double discount = num(product, "discount");
        String line = "<p>" + escape(str(product, "name")) + " ￥" + price;
        if (discount > 0 && discount < 100) {
            line += " <s>￥" + Math.round(price * 100 / discount) + "</s>";
        }
        return line + " " + (long) num(product, "clickNum") + "人已购买</p>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
