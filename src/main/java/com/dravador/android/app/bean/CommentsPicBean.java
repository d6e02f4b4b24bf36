package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * A picture of a product comment: the thumbnail and the full-size picture.
 */
public class CommentsPicBean implements Serializable {
    public String picUrl;
    public String rawPicUrl;
}
