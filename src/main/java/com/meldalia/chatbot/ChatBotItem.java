/*
 * Holds one node of the chatbot tree, filled by Gson from the JSON keys below or built directly by
 * the adapter. parentid holds the parent node's id, and items whose parentid is "0" form the first
 * level shown.
 */
package com.meldalia.chatbot;

import com.google.gson.annotations.SerializedName;

public class ChatBotItem {
    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    @SerializedName("type")
    private String type;

    @SerializedName("parentid")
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
