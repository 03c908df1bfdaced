/*
 * A BaseResponse subtype that also carries one MessageModel in its message field.
 */
package com.britetec.music.data.model;

import com.britetec.music.data.model.response.BaseResponse;

public class CheckModel extends BaseResponse {
    public MessageModel message;
}
