/*
 * Adapts a PlaceList of Comment items for the comment list. After each replace, prepend or append
 * it records the ids of the first and last items, so loaders can ask for comments relative to the
 * first one. Rows are CommentItemView instances, reused by rebinding whenever the list hands one
 * back.
 */
package com.taltanor.android.ui.broadcast;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taltanor.android.ui.ItemListAdapter;
import com.taltanor.wwwAPI.types.Comment;
import com.taltanor.wwwAPI.types.PlaceList;

/** 评论小广播列表适配器 */
public final class CommentListAdapter extends ItemListAdapter {

	/**
	 * Zero until a non-empty list arrives. A null or empty list leaves both ids at their old
	 * values.
	 */
	private long firstId;
	private long lastId;
	private boolean deleteMode = false;
	
	/**
	 * 构造器
	 * 
	 * @param context
	 */
	public CommentListAdapter(Context context) {
		super(context);
	}

	public final long getFirstId() {
		return firstId;
	}
	
	@Override
	public final void setItems2(PlaceList placeList) {
		super.setItems2(placeList);
		
		if (placeList != null && placeList.size() > 0) {
			// items is read only after super.setItems2 has taken the new list. Every item is cast
			// to Comment.
			firstId = ((Comment) items.get(0)).getId();
			lastId = ((Comment) items.get(placeList.size() - 1)).getId();
		}
	}
	
	public final void setDeleteMode(boolean deleteMode) {
		// Applies only to rows bound by later getView calls. Rows already on screen keep their
		// icon until the list redraws them.
		this.deleteMode = deleteMode;
	}
	
	public final void prependComments(PlaceList placeList) {
		if (items == null) {
			items = new PlaceList();
		}
		
		if (placeList != null && placeList.size() > 0) {
			// The new comments go in front, in the order given, so firstId becomes the first
			// comment of this batch.
			items.addAll(0, placeList);
			notifyDataSetChanged();
			firstId = ((Comment) items.get(0)).getId();
			lastId = ((Comment) items.get(items.size() - 1)).getId();
		}
	}
	
	public final void appendComments(PlaceList placeList) {
		if (items == null) {
			items = new PlaceList();
		}
		
		if (placeList != null && placeList.size() > 0) {
			items.addAll(placeList);
			notifyDataSetChanged();
			firstId = ((Comment) items.get(0)).getId();
			lastId = ((Comment) items.get(items.size() - 1)).getId();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Comment comment = (Comment) items.get(position);
		View layout;
		CommentItemView itemView;

		// Any other convertView, null included, is not reused and a fresh row is built.
		if (convertView instanceof CommentItemView) {
			itemView = (CommentItemView) convertView;
			itemView.bind(comment, deleteMode);
			layout = convertView;
		} else {
			layout = new CommentItemView(getContext(), comment, deleteMode);
		}
		
		return layout;
	}
}
