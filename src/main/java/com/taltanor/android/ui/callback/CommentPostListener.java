/*
 * Callback for a comment post; DetailUI2 treats a non-null exception as failure.
 */
package com.taltanor.android.ui.callback;

import com.taltanor.wwwAPI.types.Comment;

public interface CommentPostListener {
	public void onCommentPosted(Comment comment, Exception ex);
}
