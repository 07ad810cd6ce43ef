/*
 * Keeps a chat-room session over a plain TCP socket that carries UTF-8 JSON packets, each ending
 * in "|EOF|". connect starts a background Client task that opens the socket, reads and splits
 * packets, and passes each one to processServerData. A REGISTRATION packet supplies the clientId
 * used as sender on outgoing packets and triggers the LOGON packet, and LOGON_ACK marks the
 * session connected. Incoming text messages become ChatMessage objects for the ChatListener and
 * are answered with a read receipt. Outgoing packets go through the Client's one-thread send
 * queue, and connect must run before sendMessage or disconnect because only connect creates the
 * Client.
 */
package com.norvovia.app.common.connection;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.common.constant.ServerSetting;
import com.norvovia.app.data.model.ChatData;
import com.norvovia.app.data.model.ChatMessage;
import com.norvovia.app.data.model.ChatRoom;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatController {


    private static final String CharSet = "UTF-8";
    private static final String TAG = ChatController.class.getSimpleName();
    /**
     * Terminator appended to each outgoing JSON string and used to split incoming data; its pipes
     * must be escaped before it is used as a regex.
     */
    private static final String EOF = "|EOF|";

    private String host;
    private int port;
    private String userId;
    private String roomId;
    private ChatRoom.Type roomType;
    private ChatListener listener;
    /**
     * Set from the REGISTRATION packet and null until then; it is sent as the sender ID on
     * outgoing packets.
     */
    private String clientId;

    /**
     * Created only by connect(); sendMessage and disconnect dereference it, so connect must be
     * called first.
     */
    private Client chatClient;

    public interface ChatListener {
        void onChatMessageReceived(final ChatMessage chatMessage);
        void onConnecting(boolean status);
        void onConnected(boolean status);
        void onError();
    }

    public ChatController(String host, int port, String userId, String roomId, ChatRoom.Type roomType){
        this.host = ServerSetting.chatHost(host);
        this.port = ServerSetting.chatPort(port);
        this.userId = userId;
        this.roomId = roomId;
        this.roomType = roomType;
    }

    private class Client extends AsyncTask<Void, Void, Void> {

        String host;
        int port;
        ChatListener listener;
        /**
         * Cleared by disconnect() before the socket is closed, so the exception raised in the
         * blocked read is not reported through onError.
         */
        boolean running;
        Socket socket;
        /**
         * Runs writes one at a time, in the order they were queued.
         */
        final Executor sendExecutor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());

        Client(String host, int port, ChatListener listener) {
            this.host = host;
            this.port = port;
            this.listener = listener;
            this.running = true;
            this.socket = null;
        }

        /**
         * Runs on a background thread, so listener callbacks from here and from the send queue
         * arrive off the main thread.
         */
        protected Void doInBackground(Void... arg0) {

            // Starts as connecting and not connected; connected becomes true only when LOGON_ACK
            // arrives.
            listener.onConnecting(true);
            listener.onConnected(false);

            try {
                socket = new Socket(host, port);

                if (socket != null) {
                    final int bufferSize = 1024;
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(bufferSize);
                    byte[] buffer = new byte[bufferSize];
                    int bytesRead;
                    InputStream inputStream = socket.getInputStream();

                    // Reads up to 1024 bytes at a time into a growing buffer, and each pass
                    // decodes the whole buffer, so a UTF-8 character split across two reads is
                    // decoded correctly once both halves have arrived.
                    while (running && (bytesRead = inputStream.read(buffer)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, bytesRead);
                        String responseString = byteArrayOutputStream.toString(CharSet);
                        responseString = "" + responseString;

                        // Packets are delimited by EOF; process once the buffer ends with it
                        if(responseString.endsWith(EOF)) {
                            Log.d(TAG, "Response: " + responseString);

                            // split takes a regex, hence the escaped pipes. For "{A}|EOF|{B}|EOF|"
                            // it yields "{A}" and "{B}" and drops the trailing empty string. A
                            // buffer that ends mid-packet is kept until a later read completes it.
                            String[] messages = responseString.split(EOF.replace("|", "\\|"));

                            for (String message : messages) {
                                Log.d(TAG, "Message: " + message);
                                // A malformed packet throws JSONException, which ends the read
                                // loop and with it the connection.
                                processServerData(message, socket);
                            }

                            byteArrayOutputStream.flush();
                            byteArrayOutputStream.close();
                            // A fresh buffer is started so packets already processed are not
                            // parsed again.
                            byteArrayOutputStream = new ByteArrayOutputStream(bufferSize);
                        }
                    }
                } else if(running) {
                    listener.onError();
                }

            } catch (final UnknownHostException e) {
                e.printStackTrace();
                if(running) {
                    listener.onError();
                }
            } catch (final IOException e) {
                e.printStackTrace();
                if(running) {
                    listener.onError();
                }
            } catch (final JSONException e) {
                e.printStackTrace();
                if(running) {
                    listener.onError();
                }
            } finally {
                // The finally block closes the socket whenever the read loop ends, whether by
                // disconnect, end of stream or error.
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                        if(running) {
                            listener.onError();
                        }
                    }
                }

            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        public void disconnect() {
            // The flag is set before closing, so the read that the close interrupts exits without
            // raising onError.
            running = false;
            Log.d(TAG, "Forcing disconnect. Socket will be interrupted");
            if (socket != null) {
                try {
                    socket.close();
                    socket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    // Unlike the read path, a failed close here calls onError whatever the running
                    // flag is.
                    listener.onError();
                }
            }
        }

        /**
         * Writes run one at a time on a background thread, and a failure is reported to the
         * listener.
         */
        public void sendData(final Socket socket, final ChatData data) {
            // The write is queued on the single worker, so packets from different callers are
            // written one after another and never interleave on the stream.
            sendExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        DataOutputStream dataOutputStream = new DataOutputStream(socket.getOutputStream());
                        String jsonData = data.toJSON() + EOF;
                        Log.d(TAG, "Sending data to server:" + jsonData);
                        dataOutputStream.write(jsonData.getBytes(CharSet));
                        dataOutputStream.flush();
                    } catch (final Exception e) {
                        Log.e(TAG, "Sending data failed", e);
                        if(running) {
                            listener.onError();
                        }
                    }
                }
            });
        }

        public void sendMessage(final ChatMessage chatMessage) {

            try {
                // sendTextMessage only queues the write, so a send failure later reaches onError
                // through the send queue, not through this catch.
                sendTextMessage(socket, chatMessage);
            } catch (IOException e) {
                e.printStackTrace();
                listener.onError();
            }

        }
    }

    /**
     * Handles one decoded packet by type; only REGISTRATION, LOGON_ACK and TEXT_MESSAGE_RECEIVED
     * change state or send a reply, and the other types are only logged.
     */
    private void processServerData(String data, Socket socket) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        ChatData chatData = ChatData.fromJSON(jsonObject);

        switch (chatData.getPacketType()) {
            case REGISTRATION:
                Log.d(TAG, "Registration: " + data);
                // The server-assigned ID is stored before the logon is built, because
                // sendLogonMessage uses it as the sender.
                clientId = chatData.getSenderID();
                Log.d(TAG, "Registered on server with client roomId: " + clientId);
                sendLogonMessage(socket);
                break;

            case LOGON:
                Log.d(TAG, "Logon: " + data);
                break;

            case LOGON_ACK:
                Log.d(TAG, "Logon Ack: " + data);
                listener.onConnecting(false);
                listener.onConnected(true);
                break;

            case LOGON_ERROR:
                Log.e(TAG, "Logon Error: " + data);
                break;

            case LOGOFF:
                Log.d(TAG, "Logoff: " + data);
                break;

            case TEXT_MESSAGE:
                Log.d(TAG, "Text message: " + data);
                break;

            case TEXT_MESSAGE_RECEIVED:
                Log.d(TAG, "Text message received: " + data);
                receiveMessage(socket, chatData);
                break;


            case TEXT_MESSAGE_READ_RECEIPT:
                Log.d(TAG, "Message read receipt: " + data);
                break;

            case EMPTY:
                Log.d(TAG, "Empty: " + data);
                break;
        }

    }

    private void receiveMessage(Socket socket, ChatData chatData) {

        String messageId;
        String senderName;
        String text;
        String picHash = null;
        String attachment = null;

        // General data is read by position: 0 message ID, 1 sender name, 2 text, 3 optional
        // picture hash, 4 optional attachment.
        messageId = chatData.getGeneralData().get(0);
        senderName = chatData.getGeneralData().get(1);
        text = chatData.getGeneralData().get(2);

        if (chatData.getGeneralData().size() >= 4) {
            picHash = chatData.getGeneralData().get(3);

            // The attachment is read only when exactly five entries exist; with four, picHash is
            // set and attachment stays null.
            if (chatData.getGeneralData().size() == 5) {
                attachment = chatData.getGeneralData().get(4);
            }
        }

        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setSenderUserId(chatData.getSenderID());
        chatMessage.setMessageId(messageId);
        chatMessage.setSenderName(senderName);
        chatMessage.setText(text);
        chatMessage.setPicHash(picHash);
        chatMessage.setAttachment(attachment);
        // The timestamp is the local time of receipt.
        chatMessage.setDateTime(new Date());
        chatMessage.setHistory(false);
        chatMessage.setDirection(ChatMessage.Direction.RECEIVED_MESSAGE);
        chatMessage.setSenderInitials(AppConstants.getNameInitials(chatMessage.getSenderName()));
        chatMessage.setChatRoomId(roomId);
        listener.onChatMessageReceived(chatMessage);

        // The read receipt is queued only after the listener has handled the message.
        sendMessageReadReceiptAck(socket, chatMessage.getMessageId());

    }

    private void sendLogonMessage(Socket socket) {
        ChatData data = new ChatData();
        data.setPacketType(ChatData.DataPacketType.LOGON);
        data.setSenderID(clientId);
        // Logon payload order is user ID, then room ID, then the room type's toString().
        data.addGeneralData(userId);
        data.addGeneralData(roomId);
        data.addGeneralData(roomType.toString());
        Log.d(TAG, "Sending logon message to server:");
        chatClient.sendData(socket, data);
    }

    private void sendMessageReadReceiptAck(Socket socket, String messageId) {
        ChatData data = new ChatData();
        data.setPacketType(ChatData.DataPacketType.TEXT_MESSAGE_READ_RECEIPT);
        data.setSenderID(clientId);
        data.addGeneralData(messageId);
        Log.d(TAG, "Sending message read receipt to server:");
        chatClient.sendData(socket, data);
    }

    private void sendTextMessage(Socket socket, ChatMessage chatMessage) throws IOException {
        ChatData data = new ChatData();
        data.setPacketType(ChatData.DataPacketType.TEXT_MESSAGE);
        data.setSenderID(clientId);
        data.addGeneralData(chatMessage.getText());
        // The attachment is added as a second entry only when non-empty, so a text-only packet
        // carries one entry.
        if (!TextUtils.isEmpty(chatMessage.getAttachment())) {
            data.addGeneralData(chatMessage.getAttachment());
        }
        Log.d(TAG, "Sending message to server:");
        chatClient.sendData(socket, data);

    }

    public void connect(ChatListener listener) {
        this.listener = listener;
        chatClient = new Client(host, port, listener);
        // Runs on the shared thread pool, so the long-lived read loop does not hold up AsyncTasks
        // on the default serial executor.
        chatClient.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void disconnect() {
        chatClient.disconnect();
    }

    private class SendSocketMessage extends AsyncTask<Void, Void, Void> {
        private ChatData data;
        private Socket socket;

        public SendSocketMessage(Socket socket, ChatData data) {
            this.data = data;
            this.socket = socket;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                DataOutputStream dataOutputStream = new DataOutputStream(socket.getOutputStream());
                String jsonData = data.toJSON() + EOF;
                Log.d(TAG, "Sending data to server:" + jsonData);
                dataOutputStream.write(jsonData.getBytes(CharSet));
                dataOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Builds the local SENT_MESSAGE copy and returns it straight away, and the socket write
     * happens later on the send queue. An empty attachment leaves that field unset.
     */
    public ChatMessage sendMessage(String text, String attachment) {

        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setText(text);

        if(!TextUtils.isEmpty(attachment)){
            chatMessage.setAttachment(attachment);
        }

        chatMessage.setDateTime(new Date());
        chatMessage.setDirection(ChatMessage.Direction.SENT_MESSAGE);
        chatMessage.setChatRoomId(roomId);
        chatMessage.setUserId(userId);

        chatClient.sendMessage(chatMessage);

        return chatMessage;

    }
}
