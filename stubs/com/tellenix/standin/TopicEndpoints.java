// Stand-in for the question bank's web host (www.edu-vendor.example): the price of a product's
// question bank, with its discount worked out from the prices in stubs/data/topic/price.json.
package com.tellenix.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;

public final class TopicEndpoints implements StandInServer.Module {

    @Override
    public void register(final StandInServer server) {
        server.on("/xtk/price.do", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) throws Exception {
                String productType = request.param("productType");
                JsonObject prices = JsonParser.parseString(server.readData("topic/price.json")).getAsJsonObject();
                if (productType == null || !prices.has(productType)) {
                    return StandInServer.Response.status(404, "unknown productType " + productType);
                }
                JsonObject product = prices.getAsJsonObject(productType);
                double price = product.get("price").getAsDouble();
                double originalPrice = product.get("originalPrice").getAsDouble();
                JsonObject answer = new JsonObject();
                answer.addProperty("productType", productType);
                answer.addProperty("name", product.get("name").getAsString());
                answer.addProperty("price", String.format(Locale.US, "%.2f", price));
                answer.addProperty("originalPrice", String.format(Locale.US, "%.2f", originalPrice));
                answer.addProperty("discount", String.format(Locale.US, "%.1f折", price * 10 / originalPrice));
                return StandInServer.Response.json(answer.toString());
            }
        });
    }
}
