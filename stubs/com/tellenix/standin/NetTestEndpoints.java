// Stand-in for the hosts of the network test: the public-IP lookup (pv.sohu.com, the caller's
// address and its city from stubs/data/nettest), the CC server time and play info (p.bokecc.com,
// whose play URLs lead to the media host of DownloadEndpoints), and a DNS server on port 53 of the
// stand-in address that answers A queries from the hosts file handed to the JVM.
package com.tellenix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.xbill.DNS.ARecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.Type;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class NetTestEndpoints implements StandInServer.Module {

    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.on("/cityjson", this::cityJson);
        server.on("/api/time", this::serverTime);
        server.on("/servlet/app/playinfo", this::playInfo);
        try {
            startDns();
        } catch (Exception e) {
            System.err.println("stand-in DNS not started: " + e);
        }
    }

    private JsonObject data(String name) throws Exception {
        return JsonParser.parseString(server.readData(name)).getAsJsonObject();
    }

    /** The caller's address and the city of the longest address prefix listed. */
    private StandInServer.Response cityJson(StandInServer.Request request) throws Exception {
        String match = null;
        for (String prefix : data("nettest/cities.json").keySet()) {
            if (request.remoteAddress.startsWith(prefix) && (match == null || prefix.length() > match.length())) {
                match = prefix;
            }
        }
        JsonObject city = data("nettest/cities.json").getAsJsonObject(match);
        JsonObject result = new JsonObject();
        result.addProperty("cip", request.remoteAddress);
        result.addProperty("cid", city.get("cid").getAsString());
        result.addProperty("cname", city.get("cname").getAsString());
        return StandInServer.Response.text("var returnCitySN = " + result + ";");
    }

    private StandInServer.Response serverTime(StandInServer.Request request) {
        JsonObject result = new JsonObject();
        result.addProperty("time", System.currentTimeMillis() / 1000);
        return StandInServer.Response.json(result.toString());
    }

    /** The title and, per definition, the play URLs of a video; result 0 for an unknown id. */
    private StandInServer.Response playInfo(StandInServer.Request request) throws Exception {
        JsonObject result = new JsonObject();
        JsonElement secret = data("video/accounts.json").get(String.valueOf(request.param("userid")));
        if (secret == null || !VideoEndpoints.signed(request, secret.getAsString())) {
            result.addProperty("error", "PERMISSION_DENY");
            return StandInServer.Response.json(result.toString());
        }
        JsonObject response = new JsonObject();
        JsonObject info = data("video/videos.json").getAsJsonObject(String.valueOf(request.param("videoid")));
        response.addProperty("result", info == null ? 0 : 1);
        if (info != null) {
            JsonObject video = new JsonObject();
            video.addProperty("title", info.get("title").getAsString());
            response.add("video", video);
            JsonArray qualities = new JsonArray();
            for (String definition : info.getAsJsonObject("sizes").keySet()) {
                // two nodes per definition: the media host by http and by https
                String url = DownloadEndpoints.mediaUrl(data("download/cdn.json"), request.param("videoid"), definition);
                JsonArray copies = new JsonArray();
                for (String playUrl : new String[]{url, url.replaceFirst("^http:", "https:")}) {
                    JsonObject copy = new JsonObject();
                    copy.addProperty("playurl", playUrl);
                    copies.add(copy);
                }
                JsonObject quality = new JsonObject();
                quality.addProperty("quality", Integer.parseInt(definition));
                quality.add("copies", copies);
                qualities.add(quality);
            }
            response.add("qualities", qualities);
        }
        result.add("response", response);
        return StandInServer.Response.json(result.toString());
    }

    private void startDns() throws Exception {
        final DatagramSocket socket = new DatagramSocket(new InetSocketAddress(System.getProperty("standin.address", "127.0.0.1"), Integer.getInteger("standin.dnsPort", 53)));
        Thread thread = new Thread("StandInDns") {
            @Override
            public void run() {
                byte[] buffer = new byte[512];
                while (!socket.isClosed()) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        socket.receive(packet);
                        byte[] answer = answer(new Message(packet.getData()));
                        socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                    } catch (Exception e) {
                        // a malformed query gets no answer
                    }
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    /** An A query is answered with the addresses the hosts file gives the name; other names do not exist. */
    private static byte[] answer(Message query) throws Exception {
        Record question = query.getQuestion();
        Message reply = new Message(query.getHeader().getID());
        reply.getHeader().setFlag(Flags.QR);
        reply.getHeader().setFlag(Flags.AA);
        reply.addRecord(question, Section.QUESTION);
        String name = question.getName().toString(true).toLowerCase();
        boolean known = false;
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        for (String line : hostsFile == null ? new String[0] : new String(Files.readAllBytes(new File(hostsFile).toPath()), StandardCharsets.UTF_8).split("\n")) {
            String[] fields = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 1; i < fields.length; i++) {
                if (fields[i].equalsIgnoreCase(name)) {
                    known = true;
                    if (question.getType() == Type.A) {
                        reply.addRecord(new ARecord(question.getName(), DClass.IN, 60, InetAddress.getByName(fields[0])), Section.ANSWER);
                    }
                }
            }
        }
        // Names missing from the hosts file get an authoritative NXDOMAIN and are never forwarded.
        // Unlike a recursive resolver, this server therefore resolves no public name that the
        // hosts file does not list.
        if (!known) {
            reply.getHeader().setRcode(Rcode.NXDOMAIN);
        }
        return reply.toWire();
    }
}
