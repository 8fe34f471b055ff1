package com.solvavik.androidpushnotificationsplugin;

/**
 * A notification channel the game asks for; its id is the category notifications name.
 */
public class ChannelData
{
    public final String id;
    public final String name;
    public final String description;

    public ChannelData(String id, String name, String description)
    {
        this.id = id;
        this.name = name;
        this.description = description;
    }
}
