/*
 * Public text label with a checked flag; the empty constructor gives empty, unchecked.
 */
package com.britetec.music.generic.model;

public class ChoiceItem {
    public String text = "";
    public boolean checked = false;

    public ChoiceItem(boolean checked, String text) {
        super();

        this.text = text;
        this.checked= checked;
    }

    public ChoiceItem() {

    }
}
