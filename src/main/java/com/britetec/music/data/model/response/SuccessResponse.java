/*
 * Marker subtype of the base response that adds no fields.
 */
package com.britetec.music.data.model.response;

public class SuccessResponse extends BaseResponse
{
}
