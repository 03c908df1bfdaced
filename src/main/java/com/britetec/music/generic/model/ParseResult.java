/*
 * Public success flag with a result string; the empty constructor gives false and null.
 */
package com.britetec.music.generic.model;

public class ParseResult {
    public boolean success = false;    
    public String result;    

    public ParseResult(boolean success,String result) {
        super();

        this.success = success;
        this.result= result;
    }

    public ParseResult() {

    }
}
