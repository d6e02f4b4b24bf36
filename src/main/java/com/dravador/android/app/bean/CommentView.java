package com.dravador.android.app.bean;

import java.io.Serializable;

/**
 * The comment_view block of a show's comment answer; kept as parsed.
 */
public class CommentView implements Serializable {
}
