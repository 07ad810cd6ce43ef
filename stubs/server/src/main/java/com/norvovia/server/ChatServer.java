package com.norvovia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in's chat server: plain TCP, each packet a JSON object (packetType, senderID, generalData)
 * followed by |EOF|. A client is registered on connect, logs on to a room (USER: a one-to-one chat with
 * the user whose id is the room id; GROUP and MATCH: their members), and each text it sends reaches the
 * others in the room as TEXT_MESSAGE_RECEIVED; a member who isn't connected gets a notification instead.
 */
final class ChatServer {
    private static final String EOF = "|EOF|";

    private final State state;
    private final ServerSocket socket;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private volatile boolean running = true;

    ChatServer(State state, ServerSocket socket) {
        this.state = state;
        this.socket = socket;
    }

    private final class Client {
        final Socket socket;
        final String clientId;
        String userId;
        String roomId;
        String type;

        Client(Socket socket, String clientId) {
            this.socket = socket;
            this.clientId = clientId;
        }

        synchronized void send(String packetType, String senderId, List<String> data) {
            JsonObject packet = new JsonObject();
            packet.addProperty("packetType", packetType);
            packet.addProperty("senderID", senderId);
            JsonArray general = new JsonArray();
            data.forEach(general::add);
            packet.add("generalData", general);
            try {
                OutputStream out = socket.getOutputStream();
                out.write((packet + EOF).getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    void start() {
        Thread accept = new Thread(() -> {
            while (running) {
                try {
                    Socket s = socket.accept();
                    Thread reader = new Thread(() -> serve(s), "chat-client");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    if (running) e.printStackTrace();
                }
            }
        }, "chat-accept");
        accept.setDaemon(true);
        accept.start();
    }

    void stop() {
        running = false;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        clients.forEach(Client::close);
    }

    private void serve(Socket s) {
        Client client;
        synchronized (state) {
            client = new Client(s, "c" + state.nextId());
        }
        clients.add(client);
        client.send("REGISTRATION", client.clientId, List.of());
        try (InputStream in = s.getInputStream()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            int read;
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
                String text = buffer.toString(StandardCharsets.UTF_8);
                int end;
                while ((end = text.indexOf(EOF)) >= 0) {
                    String piece = text.substring(0, end);
                    text = text.substring(end + EOF.length());
                    if (!piece.isBlank()) handle(client, new JsonParser().parse(piece).getAsJsonObject());
                }
                buffer.reset();
                buffer.write(text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            // A closed or broken connection ends this client.
        } finally {
            client.close();
        }
    }

    private void handle(Client client, JsonObject packet) {
        List<String> data = new ArrayList<>();
        JsonElement general = packet.get("generalData");
        if (general != null && general.isJsonArray()) {
            for (JsonElement e : general.getAsJsonArray()) data.add(e.isJsonNull() ? null : e.getAsString());
        }
        switch (packet.get("packetType").getAsString()) {
            case "LOGON":
                if (data.size() < 3 || !allowed(data.get(0), data.get(1), data.get(2))) {
                    client.send("LOGON_ERROR", client.clientId, List.of());
                    return;
                }
                client.userId = data.get(0);
                client.roomId = data.get(1);
                client.type = data.get(2);
                client.send("LOGON_ACK", client.clientId, List.of());
                break;
            case "TEXT_MESSAGE":
                if (client.userId == null || data.isEmpty()) return;
                deliver(client, data.get(0), data.size() > 1 ? data.get(1) : null);
                break;
            case "LOGOFF":
                client.close();
                break;
            default:
                // Read receipts and empty packets need no answer.
                break;
        }
    }

    /** Whether the user may enter the room: any other user for USER, a member for GROUP and MATCH. */
    private boolean allowed(String userId, String roomId, String type) {
        synchronized (state) {
            if (!state.users.containsKey(userId)) return false;
            switch (type) {
                case "USER":
                    return state.users.containsKey(roomId) && !roomId.equals(userId);
                case "GROUP":
                    return state.groups.containsKey(roomId) && state.groups.get(roomId).members.containsKey(userId);
                case "MATCH":
                    return state.matches.containsKey(roomId) && state.matches.get(roomId).players.containsKey(userId);
                default:
                    return false;
            }
        }
    }

    private void deliver(Client from, String text, String attachment) {
        List<String> recipients = new ArrayList<>();
        String messageId, senderName, picHash;
        synchronized (state) {
            messageId = state.nextId();
            State.User sender = state.users.get(from.userId);
            senderName = State.name(sender);
            picHash = sender.pictureHash;
            switch (from.type) {
                case "USER":
                    recipients.add(from.roomId);
                    break;
                case "GROUP":
                    recipients.addAll(state.groups.get(from.roomId).members.keySet());
                    break;
                default:
                    recipients.addAll(state.matches.get(from.roomId).players.keySet());
                    break;
            }
            recipients.remove(from.userId);
        }
        List<String> data = new ArrayList<>(List.of(messageId, senderName, text));
        if (picHash != null || attachment != null) data.add(picHash == null ? "" : picHash);
        if (attachment != null) data.add(attachment);
        for (String userId : recipients) {
            boolean reached = false;
            for (Client c : clients) {
                boolean sameRoom = "USER".equals(from.type) ? from.userId.equals(c.roomId) : from.roomId.equals(c.roomId);
                if (userId.equals(c.userId) && from.type.equals(c.type) && sameRoom) {
                    c.send("TEXT_MESSAGE_RECEIVED", from.userId, data);
                    reached = true;
                }
            }
            if (!reached) {
                String kind = "USER".equals(from.type) ? "chu" : "GROUP".equals(from.type) ? "chg" : "chm";
                synchronized (state) {
                    state.notify(userId, kind, senderName, text, "USER".equals(from.type) ? from.userId : from.roomId);
                }
            }
        }
    }
}
