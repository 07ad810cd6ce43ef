package com.norvovia.app.data.model;

/**
 * A chat room is a user's private chat, a group's wall or a match's wall; its type is sent, by
 * name, when logging on to the chat server.
 */
public class ChatRoom {

    public enum Type {
        USER, GROUP, MATCH
    }
}
