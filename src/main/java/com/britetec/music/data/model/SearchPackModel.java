/*
 * Search state: a query key and a page token that starts empty.
 */
package com.britetec.music.data.model;

public class SearchPackModel {
    public String key;
    public String pageToken = "";

    public SearchPackModel(String key) {
        this.key = key;
    }

    public SearchPackModel() {
    }
}
