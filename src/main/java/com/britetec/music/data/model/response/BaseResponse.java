/*
 * Base response type carrying a single public integer status code.
 */
package com.britetec.music.data.model.response;

public class BaseResponse
{
    public int code;
}
