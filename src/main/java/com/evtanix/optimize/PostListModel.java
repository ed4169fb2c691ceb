/*
 * Holds the posts and the id-keyed user map filled by PostJsonParser, and answers lookups by
 * index, post id and user id. User maps from several responses are merged into one, so names
 * resolve across responses. postCount follows the size of the last non-null list passed to
 * setPosts and bounds getPost.
 */
package com.evtanix.optimize;

import android.util.Log;
import android.util.SparseArray;

import java.util.Iterator;
import java.util.List;

public class PostListModel {
	private List<Post> posts;
	private SparseArray<UserInfo> users;
	private int postCount;
	private int errorCode;
	
	public int getPostCount() {
		return postCount;
	}

	/**
	 * A linear scan; with duplicate pids, the first in list order wins.
	 */
	public Post findPostById(int pid) {
		if(posts != null) {
			Iterator<Post> it = posts.iterator();
			while (it.hasNext()) {
				Post p = it.next();
				if(p.getPid() == pid)
					return p;
			}
		}
		return null;
	}

	/**
	 * Bounds are checked against postCount, which setPosts and clear update.
	 */
	public Post getPost(int idx) {
		Post p = null;
		if(posts != null && idx >= 0 && idx < postCount)
			p = posts.get(idx);
		return p;
	}

	/**
	 * Keeps the caller's list by reference. A null list leaves postCount unchanged, while getPost
	 * then returns null.
	 */
	public void setPosts(List<Post> posts) {
		this.posts = posts;
		if (posts != null)
			this.postCount = posts.size();
	}
	
	
	public String getUserName(int userid) {
		String username = null;
		if (users != null) {
			UserInfo uinfo = users.get(userid);
			if(uinfo != null)
				username = uinfo.getNickName();
		}
		
		return username;
	}
	
	public UserInfo getUserInfo(int userid) {
		UserInfo uinfo = null;
		if (users != null) {
			uinfo = users.get(userid);
		}
		
		return uinfo;
	}
	
	/**
	 * Empties the stored list and map in place, so the list passed to setPosts is emptied for its
	 * other holders too.
	 */
	public void clear() {
		if(posts != null)
			posts.clear();
		postCount = 0;
		
		if(users != null)
			users.clear();
	}
	
	/**
	 * The first map is adopted as is. Later maps are copied in, overwriting users with the same
	 * id.
	 */
	public void addUserInfos2(SparseArray<UserInfo> userInfos) {
		if(userInfos == null)
			return;
		
		if(users == null) {
			users = userInfos;
		} else {
			int len = userInfos.size();
			for (int i = 0; i < len; i++) {
				UserInfo uinfo = userInfos.valueAt(i);
				if(uinfo != null) {
					users.put(uinfo.getUserId(), uinfo);
					Log.i("LgtDataModel", "addUserInfos():userid=" + uinfo.getUserId() + ", nickname=" + uinfo.getNickName());
				} else {
					Log.i("LgtDataModel", "addUserInfos():userinfo is null,add failed!");
				}
			}
		}
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public List<Post> getPosts() {
		return posts;
	}
}
