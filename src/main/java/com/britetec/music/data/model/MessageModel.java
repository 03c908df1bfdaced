/*
 * Data holder for a message with language, redirect URI, version id and cancelable flag.
 */
package com.britetec.music.data.model;

public class MessageModel {
    public String id;
    public String versionId;
    public String redirectUri;
    public String language;
    public String message;
    public boolean cancelable;
}
