/*
 * Error response subtype whose constructor can set the inherited status code.
 */
package com.britetec.music.data.model.response;

public class ErrorResponse extends BaseResponse
{
    public ErrorResponse()
    {
    }

    public ErrorResponse(int code)
    {
        this.code = code;
    }
}
