package com.meldalia.chatbot;

import d.a.d.x.c_2;

/**
 * One node of the chatbot tree. parentId names the id of the item it hangs under, and "0" marks
 * top-level items. The adapter parses both id and parentId as integers.
 */
public class ChatBotItem {
    @c_2("id")
    private String id;

    @c_2("title")
    private String title;

    @c_2("content")
    private String content;

    @c_2("type")
    private String type;

    @c_2("parentid")
    private String parentId;

    public ChatBotItem(String id, String title, String content, String type, String parentId) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.type = type;
        this.parentId = parentId;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getType() { return type; }

    public String getParentId() { return parentId; }

}
