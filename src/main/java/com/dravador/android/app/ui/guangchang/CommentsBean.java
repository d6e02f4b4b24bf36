/*
 * Holds one comment's fields as strings, filled by Gson from comment_list or built locally after
 * posting.
 */
package com.dravador.android.app.ui.guangchang;

public class CommentsBean {
	public String avatar;
	public String comment_id;
	public String content;
	public String create_time;
	public String nick_name;
	public String reply_nick_name;
	public String reply_uid;
	public String reply_uname;
	public String uid;
	public String uname;
}
