/*
 * A packet comes either from parsed JSON through fromJSON, or from a sender that sets the type and
 * sender and adds generalData items; toJSON then turns it into a string. Both methods use the same
 * three keys: the type by its enum name, the sender, and generalData as an array of strings. A new
 * packet starts as EMPTY, with no sender and no items.
 */
package com.norvovia.app.data.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One packet of the chat protocol, as JSON: {"packetType": the type's name, "senderID": ...,
 * "generalData": [strings]}. What generalData holds depends on the packet type.
 */
public class ChatData {

    public enum DataPacketType {
        REGISTRATION, LOGON, LOGON_ACK, LOGON_ERROR, LOGOFF, TEXT_MESSAGE, TEXT_MESSAGE_RECEIVED,
        TEXT_MESSAGE_READ_RECEIPT, EMPTY
    }

    private DataPacketType packetType = DataPacketType.EMPTY;
    private String senderID;
    /**
     * Final and handed out as is by getGeneralData, so a caller's changes to the list change the
     * packet.
     */
    private final List<String> generalData = new ArrayList<>();

    public static ChatData fromJSON(JSONObject json) throws JSONException {
        ChatData data = new ChatData();
        // A missing packetType throws JSONException. A name that matches no constant makes valueOf
        // throw IllegalArgumentException instead.
        data.setPacketType(DataPacketType.valueOf(json.getString("packetType")));
        // isNull is true both for JSON null and for a missing key, so either leaves the sender
        // null rather than the text "null".
        data.setSenderID(json.isNull("senderID") ? null : json.getString("senderID"));
        // A missing or non-array generalData leaves the list empty.
        JSONArray items = json.optJSONArray("generalData");
        if (items != null) {
            // Null items stay null, and getString turns other values, such as numbers, into their
            // text.
            for (int i = 0; i < items.length(); i++) data.addGeneralData(items.isNull(i) ? null : items.getString(i));
        }
        return data;
    }

    public String toJSON() {
        Map<String, Object> json = new LinkedHashMap<>();
        // name() is the form valueOf in fromJSON reads back, so the type survives a round trip.
        json.put("packetType", packetType.name());
        json.put("senderID", senderID);
        json.put("generalData", new JSONArray(generalData));
        return new JSONObject(json).toString();
    }

    public DataPacketType getPacketType() {
        return packetType;
    }

    public void setPacketType(DataPacketType packetType) {
        this.packetType = packetType;
    }

    public String getSenderID() {
        return senderID;
    }

    public void setSenderID(String senderID) {
        this.senderID = senderID;
    }

    public List<String> getGeneralData() {
        return generalData;
    }

    public void addGeneralData(String item) {
        generalData.add(item);
    }
}
