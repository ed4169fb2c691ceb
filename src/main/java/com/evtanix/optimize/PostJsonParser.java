/*
 * Turns JSON response strings for posts and comments into Post, Comment and UserInfo objects and
 * stores them in a PostListModel. parseResponse and parseCommentResponse are the entry points.
 * Each checks errorCode, passes the post list, comment list and user map to the helper parsers,
 * and merges the users into the model. Only then does it fill in each comment's author and
 * reply-to names from the merged map, so the merge must come first. Post and comment text goes
 * through parseContent, which replaces <begin>…<end> markers with display text and collects the
 * markers as ContentParts. Parse failures are mostly caught and logged where they happen, and
 * become a null result or an error code rather than an exception.
 */
package com.evtanix.optimize;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.evtanix.optimize.Post.Comment;
import com.evtanix.optimize.Post.ContentPart;
import com.evtanix.optimize.Post.ForumInfo;
import com.evtanix.optimize.Post.PostStat;

public class PostJsonParser {
	/**
	 * Returns null for a null body, for a missing errorCode (left at -1), for any nonzero
	 * errorCode, and when parsing throws. Only errorCode 0 yields a model.
	 */
	public static PostListModel parseResponse(int tieziId, String respBody) {
		PostListModel model = null;
		if (respBody == null)
			return null;
		
		try {
			model = new PostListModel();
			JSONObject jsonObject = new JSONObject(respBody);
			int errorCode = -1;
			if (!jsonObject.isNull("errorCode")) {
				errorCode = jsonObject.getInt("errorCode");
				model.setErrorCode(errorCode);
			}
			if (errorCode == 0) {
				JSONObject result = null;
				List<Post> posts = null;
				// The payload may sit under "result" or at the top level of the response, and both
				// shapes are accepted.
				if (!jsonObject.isNull("result"))
					result = jsonObject.getJSONObject("result");
				else
					result = jsonObject;
				
				if (!result.isNull("postlist")) {
					// posts is null when postlist is empty, has a non-numeric key or fails to
					// parse. The model then holds no posts, and the name pass below is skipped.
					posts = parsePostList(tieziId, result.getJSONObject("postlist"));
					model.setPosts(posts);
				}
				
				if (!result.isNull("userinfo")) {
					// Users are merged after the posts are parsed but before names are resolved,
					// because getUserName reads the merged map.
					SparseArray<UserInfo> users = parseUserInfoList2(result.getJSONObject("userinfo"));
					model.addUserInfos2(users);
				}
				
				if(posts == null)
					return model;
				//建立评论与用户的映射关系
				Iterator<Post> it = posts.iterator();
				while (it.hasNext()) {
					Post p = it.next();
					List<Comment> comments = p.getComments();
					if(comments == null)
						continue;
					Iterator<Comment> it2 = comments.iterator();
					while (it2.hasNext()) {
						Comment c = it2.next();
						// Each name is looked up by id in the model's user map, and an id missing
						// from the map yields a null name.
						int auserId = c.getAuthorId();
						int buserId = c.getReplyToId();
						c.setAuthorName(model.getUserName(auserId));
						c.setReplyToName(model.getUserName(buserId));
					}
				}
				return model;
			}
			//错误码非0或缺失时返回null
			model = null;
		} catch (JSONException e) {
			model = null;
			Logger.error("LgtJSONParse", "parseData() JSONException:" + e.getMessage());
		} catch (Exception e) {
			model = null;
			Logger.error("LgtJSONParse", "parseData() Exception:" + e.getMessage());
		}
		
		return model;
	}
	
	//解析帖子列表
	public static List<Post> parsePostList(int tieziId, JSONObject json) {
		List<Post> posts = null;
		if (json == null)
			return posts;
		
		try {
			// Keys are sorted as integers, so keys "10", "2" and "33" give the order 2, 10, 33
			// rather than string order. Each key is then rebuilt from its int, so a key must be a
			// plain decimal number for the lookup to find it.
			int[] orders = toSortedIntArray(json.names());
			if (orders != null) {
				int len = orders.length;
				posts = new ArrayList<Post>();
				for (int i = 0; i < len; i++) {
					JSONObject postObject = json.getJSONObject("" + orders[i]);
					Post post = parsePost2(postObject);
					// A post that fails to parse, such as one without "from", is dropped on its
					// own. A JSONException from the lookup in this loop discards the whole list.
					if (post != null)
						posts.add(post);
				}
			}
		} catch (JSONException e) {
			posts = null;
			Logger.error("LgtJSONParse", "parseAndSortPostList() JSONException:" + e.getMessage());
		} catch (Exception e) {
			posts = null;
			Logger.error("LgtJSONParse", "parseAndSortPostList() Exception:" + e.getMessage());
		}
		
		return posts;
	}
	
	
	/**
	 * Returns the names as ascending ints. It returns null for a null array, for an empty array,
	 * and when any name is rejected by Integer.parseInt, so one bad name voids the whole result.
	 */
	public static int[] toSortedIntArray(JSONArray array) {
		int[] outarray = null;
		if (array == null)
			return outarray;
		
		try {
			int len = array.length();
			if(len > 0)
				outarray = new int[len];
			for (int i = 0; i < len; i++)
				outarray[i] = Integer.parseInt(array.getString(i));
			
			//数组为空时outarray为null, 排序抛出的异常会被记录
			Arrays.sort(outarray);
			
		} catch (JSONException e) {
			outarray = null;
			Logger.error("LgtJSONParse", "toSortedStringArray() JSONException:" + e.getMessage());
		} catch (Exception e) {
			outarray = null;
			Logger.error("LgtJSONParse", "toSortedStringArray() Exception:" + e.getMessage());
		}
		
		return outarray;
	}
	
	/**
	 * 解析post内的评论,并将解析出来的数据添加到DataModel中
	 * 
	 * @return 
	 * 返回 0 成功，
	 * 		1 参数非法，
	 * 		2 PostListModel 内找不到要更新comment的post或解析失败,
	 * 		其他 服务器返回的错误码
	 */
	public static int parseCommentResponse(PostListModel model, int pid, String resp) {
		int errCode = 1;//参数非法

		if(model == null || resp == null || "".equals(resp)) {
			Logger.error("LgtJSONParse", "parseCommentList(): method exit!");
			return errCode;
		}
		
		try {
			// From here on, any failure reports 2, including a missing errorCode, unless a server
			// code replaces it.
			errCode = 2;
			JSONObject json = new JSONObject(resp);
			if(!json.isNull("errorCode")) {
				errCode = json.getInt("errorCode");
				if (errCode == 0) { //查询帖子不存在，返回码也是入2
					errCode = 2;
					Post post = model.findPostById(pid);
					if(post == null) {
						Logger.error("LgtJSONParse", "parseCommentList():post is null, pid=" + pid);
						return errCode;
					}
					
					// result, commentlist and userinfo are all required, and a missing one throws
					// and returns 2. The comments are attached to the post before userinfo is
					// read, so a failure there still leaves the new comments on the post, but
					// without names.
					json = json.getJSONObject("result");
					List<Comment> comments = parseAndSortCommentList(json.getJSONObject("commentlist"));
					post.setComments(comments);
					SparseArray<UserInfo> users = parseUserInfoList2(json.getJSONObject("userinfo"));
					model.addUserInfos2(users);
					//建立评论与用户的映射关系
					if(comments == null) {
						return 0;
					} else {
						// Names come from the model's whole user map, so users merged from earlier
						// responses also resolve here.
						Iterator<Comment> it = comments.iterator();
						while (it.hasNext()) {
							Comment c = it.next();
							int auserId = c.getAuthorId();
							int buserId = c.getReplyToId();
							c.setAuthorName(model.getUserName(auserId));
							c.setReplyToName(model.getUserName(buserId));
						}
						
						return 0;
					}
				} else { //其他errorcode,代表错误码
					Logger.error("LgtJSONParse", "parseCommentList():errorcode is " + errCode + ", failed!");
					return errCode;
				}
			}
		} catch (JSONException e) {
			Logger.error("LgtJSONParse", "parseCommentList() JSONException:" + e.getMessage());
		} catch (Exception e) {
			Logger.error("LgtJSONParse", "parseCommentList() Exception:" + e.getMessage());
		}

		return errCode;
	}
	
	/**
	 * {
	 * 	"123456":{
	 * 		"userid":123456,	//用户id
	 * 		"nickname":"test",	//用户昵称
	 * 		"reason":"xxxx",	//身份原因：意见领袖，活跃股民等
	 * 		"avatar":"..." //头像
	 * 	},
	 * 	......
	 * }
	 */
	public static SparseArray<UserInfo> parseUserInfoList2(JSONObject json) {
		SparseArray<UserInfo> users = null;
		if (json == null)
			return users;
		
		JSONArray names = json.names();
		// An empty object has no names.
		int len = names == null ? 0 : names.length();
		// Entries are keyed by each value's own userid, not by the object key. A duplicate userid,
		// or a missing one (read as 0), overwrites the earlier entry with that id.
		users = new SparseArray<UserInfo>();
		for (int i = 0; i < len; i++) {
			try {
				// A single malformed entry makes the whole map null, so no users from this
				// response are merged.
				JSONObject uo = json.getJSONObject(names.getString(i));
				UserInfo ui = parseUserInfo2(uo);
				if(ui != null) {
					users.put(ui.getUserId(), ui);
					Logger.info("LgtJSONParse", "parseUserInfoList():userid=" + ui.getUserId() + ",nickName=" + ui.getNickName() + ", avatar=" + ui.getAvatar());
				}
			} catch (JSONException e) {
				users = null;
				Logger.error("LgtJSONParse", "parseUserInfoList() JSONException:" + e.getMessage());
				return users;
			} catch (Exception e) {
				users = null;
				Logger.error("LgtJSONParse", "parseUserInfoList() Exception:" + e.getMessage());
				return users;
			}
		}
		
		return users;
	}
	
	/**
	 * Missing or null fields keep their defaults: 0 for userid and lv, null for strings. Null is
	 * returned only for a null argument, or when a present userid or lv can't be read as an int.
	 */
	public static UserInfo parseUserInfo2(JSONObject json) {
		UserInfo ui = null;
		if (json == null)
			return ui;
		
		try {
			int userId = 0;
			int lv = 0;
			String reason = null;
			String nickName = null;
			String avatar = null;
			
			if (!json.isNull("userid"))
				userId = json.getInt("userid");
			if (!json.isNull("lv"))
				lv = json.getInt("lv");
			if (!json.isNull("reason"))
				reason = json.getString("reason");
			if (!json.isNull("nickname"))
				nickName = json.getString("nickname");
			if (!json.isNull("avatar"))
				avatar = json.getString("avatar");
			
			ui = new UserInfo();
			ui.setUserId(userId);
			ui.setLevel(lv);
			ui.setReason(reason);
			ui.setNickName(nickName);
			ui.setAvatar(avatar);
			
		} catch (JSONException e) {
			ui = null;
			Logger.error("LgtJSONParse", "parseUserInfo():" + e.getMessage());
		}
		
		return ui;
	}
	
	
	/**
	 * 解析Post
	 * 
	 * {"fid":"1","ctime":"1367552410","pid":"2053478",
	 * "uid":"100000001","fromid":"6","from":"手机投资顾问",
	 * "img":".../xxx.png",
	 * "content":"<begin>{\"type\":\"@\",\"content\":\"某用户\"}<end>安居乐业",
	 * "statObj":{"fid":"1","uid":100000001,"pid":2053478,"agreenum":"0","replynum":"5","hotnum":"3.5"},
	 * "forumObj":{"fid":"247150","type":"3","code":"600005","name":"武钢股份","valid":0}}
	 */
	public static Post parsePost2(JSONObject json) {
		Post post = null;
		if (json == null)
			return post;
		
		try {
			int fid = 0;
			long ctime = 0;
			int pid = 0;
			int uid = 0;
			int fromid = 0;
			String from = null;
			String imgPaht = null;
			String content_raw = null;
			String content_parsed = null;
			ArrayList<ContentPart> parts = null;
			PostStat stat = null;
			ForumInfo finfo = null;
			
			// optInt and optLong accept numeric strings such as "2053478", and give 0 when a field
			// is absent or unreadable.
			fid = json.optInt("fid");
			ctime = json.optLong("ctime");
			pid = json.optInt("pid");
			uid = json.optInt("uid");
			fromid = json.optInt("fromid");
			// "from" is the only required field. getString throws when it is missing, and the post
			// is then returned as null.
			from = json.getString("from");
			if(!json.isNull("img"))
				imgPaht = json.getString("img");
			
			if(!json.isNull("content")) {
				content_raw = json.getString("content");
				parts = new ArrayList<ContentPart>();
				// parts is filled by parseContent. When content is absent, both content_parsed and
				// parts stay null.
				content_parsed = parseContent(content_raw, parts);
			}
			
			if(!json.isNull("statObj"))
				stat = parseStat(json.getJSONObject("statObj"));
			
			if(!json.isNull("forumObj"))
				finfo = parseForum(json.getJSONObject("forumObj"));
			
			int spliterIdx = -1;
			String iconName = null;
			// iconName is the text after the last slash, so ".../xxx.png" gives "xxx.png". A path
			// with no slash, or one ending in a slash, leaves it null.
			if (imgPaht != null && !"".equals(imgPaht)) {
				spliterIdx = imgPaht.lastIndexOf("/");
				if (spliterIdx != -1 && (spliterIdx + 1) < imgPaht.length())
					iconName = imgPaht.substring(spliterIdx + 1);
			}
			
			post = new Post();
			post.setFid(fid);
			post.setContent(content_parsed);
			post.setCtime(ctime);
			post.setImgUrl(imgPaht);
			post.setImgName(iconName);
			post.setUid(uid);
			post.setPid(pid);
			post.setFromId(fromid);
			post.setFrom(from);
			post.setComments((List<Comment>)null);
			post.setStat(stat);
			post.setForum(finfo);
			post.setContentParts(parts);
		} catch (JSONException e) {
			post = null;
			Logger.error("LgtJSONParse", "parsePost():" + e.getMessage());
		} catch (Exception e) {
			post = null;
			Logger.error("LgtJSONParse", "parsePost():" + e.getMessage());
		}
		
		return post;
	}
	
	/**
	 * 解析评论,并排序
	 */
	public static List<Comment> parseAndSortCommentList(JSONObject json) {
		List<Comment> comments = null;
		if (json == null)
			return comments;
		
		JSONArray names = json.names();
		comments = new ArrayList<Comment>();
		// An empty object has no names.
		int len = names == null ? 0 : names.length();
		// A failure midway keeps the comments already parsed, and they are returned unsorted when
		// the failure comes before the sort.
		try {
			for (int i = 0; i < len; i++) {
				JSONObject co = json.getJSONObject(names.getString(i));
				Comment comment = parseComment(co);
				// parseComment returns null only on its own parse failure, so such comments are
				// skipped.
				if (comment != null)
					comments.add(comment);
			}
			CommentSorter.sort(comments);
		} catch (JSONException e) {
			Logger.error("LgtJSONParse", "parseAndSortCommentList JSONException():" + e.getMessage());
		} catch (Exception e) {
			Logger.error("LgtJSONParse", "parseAndSortCommentList Exception():" + e.getMessage());
		}
		
		return comments;
	}
	
	
	/**
	 * 解析评论
	 * {"aid":"61644151","pid":"404","rid":"61925814","content":"12132132","valid":"1","tid":"0","ctime":"1367800131","cid":"1"}
	 */
	public static Comment parseComment(JSONObject json) {
		Comment comment = null;
		if (json == null)
			return comment;
		
		try {
			int aid = 0;
			long ctime = 0;
			int pid = 0;
			int rid = 0;
			int tid = 0;
			int valid = 0;
			int cid = 0;
			String content_raw = null;
			String content_parsed = null;
			ArrayList<ContentPart> parts = null;
			
			// Missing or unreadable numeric fields become 0.
			aid = json.optInt("aid");
			ctime = json.optLong("ctime");
			pid = json.optInt("pid");
			rid = json.optInt("rid");
			tid = json.optInt("tid");
			valid = json.optInt("valid");
			cid = json.optInt("cid");
			if(!json.isNull("content")) {
			    content_raw = json.getString("content");
			}
			// parts is always a list, even for a comment without content. content_parsed is null
			// when content is absent or empty.
			parts = new ArrayList<ContentPart>();
			content_parsed = parseContent(content_raw, parts);
			
			comment = new Comment();
			comment.setAid(aid);
			comment.setContent(content_parsed);
			comment.setCtime(ctime);
			comment.setPid(pid);
			comment.setRid(rid);
			comment.setTid(tid);
			comment.setValid(valid);
			comment.setCid(cid);
			comment.setContentParts(parts);
			
		} catch (JSONException e) {
			comment = null;
			Logger.error("LgtJSONParse", "parsePost() JSONException:" + e.getMessage());
		} catch (Exception e) {
			comment = null;
			Logger.error("LgtJSONParse", "parsePost() Exception:" + e.getMessage());
		}
		
		 return comment;
	}
	
	/**
	 * 解析统计信息
	 * {"fid":"1","uid":100000001,"pid":2053478,"agreenum":"0","replynum":"5","hotnum":"3.5"}
	 */
	public static PostStat parseStat(JSONObject json) {
		PostStat stat = null;
		if (json == null)
			return stat;
		
		int agreeCount = 0;
		int fid = 0;
		int replyCount = 0;
		int uid = 0;
		int pid = 0;
		double hotNum = 0;
		
		// The isNull guards keep 0 for absent or null fields. A present but unreadable value still
		// becomes 0 through optInt, while hotnum becomes NaN through optDouble; "3.5" gives 3.5.
		if(!json.isNull("agreenum"))
			agreeCount = json.optInt("agreenum");
		
		if(!json.isNull("fid"))
			fid = json.optInt("fid");
		
		if(!json.isNull("replynum"))
			replyCount = json.optInt("replynum");
		
		if(!json.isNull("uid"))
			uid = json.optInt("uid");
		
		if(!json.isNull("pid"))
			pid = json.optInt("pid");
		
		if(!json.isNull("hotnum"))
			hotNum = json.optDouble("hotnum");
		
		stat = new PostStat();
		stat.setAgreeNum(agreeCount);
		stat.setFid(fid);
		stat.setUid(uid);
		stat.setPid(pid);
		stat.setHotNum(hotNum);
		stat.setReplyNum(replyCount);
	
		return stat;
	}
	
	/**
	 * {"fid":"247150","type":"3","code":"600005","name":"武钢股份","valid":0}
	 */
	public static ForumInfo parseForum(JSONObject fo) {
		ForumInfo finfo = null;
		if (fo == null)
			return finfo;
		
		// All fields are kept as strings and default to the empty string. A numeric value such as
		// "valid":0 is read as "0".
		String fid = "";
		String type = "";
		String code = "";
		String name = "";
		String valid = "";
		
		if(!fo.isNull("fid"))
			fid = fo.optString("fid");
		
		if(!fo.isNull("type"))
			type = fo.optString("type");
		
		if(!fo.isNull("code"))
			code = fo.optString("code");
		
		if(!fo.isNull("name"))
			name = fo.optString("name");
		
		if(!fo.isNull("valid"))
			valid = fo.optString("valid");
		
		finfo = new ForumInfo();
		finfo.setFid(fid);
		finfo.setCode(code);
		finfo.setName(name);
		finfo.setType(type);
		finfo.setValid(valid);
		
		return finfo;
	}
	
	/**
	 * 解析post/comment的原始内容, 不含标记时原样返回
	 * 
	 * eg:
	 * <begin>{"type":"#","content":"#入场券"}<end>哈哈哈哈啊  <begin>{"type":"br","content":"\n"}<end> <begin>{"type":"@","content":"someone"}<end>呵呵
	 * <begin>{"type":"url","content":"http://www.baidu.com"}<end>哈哈<begin>{"type":"img","content":"http://www.efsa.europa.eu/images/5.gif"}<end>呵呵
	 * 
	 * 
	 * @param parts 输出参数, 存放解析出来的ContentPart
	 */
	public static String parseContent(String raw, List<ContentPart> parts) {
		String content = null;
		// parts is an output list that this call and its recursive calls append to, in order of
		// appearance.
		if (raw == null || "".equals(raw) || parts == null)
			return content;
		
		// Each call handles only the first marker pair. Its display text replaces the marker, the
		// rest of the string is appended, and the rebuilt string is parsed again until no marker
		// is left.
		int start = raw.indexOf("<begin>");
		int end = raw.indexOf("<end>");
		if (start < 0 && end < 0)
			return raw;
		
		StringBuilder cb = new StringBuilder();
		ContentPart part = parseContentPart(raw.substring(start + "<begin>".length(), end));
		if (part != null) {
			String subContent = contentPartToText(part);
			// A part whose type has no text form, so that contentPartToText returns "", is left
			// out of parts.
			if (!"".equals(subContent)) {
				parts.add(part);
				// start is an offset into the rebuilt string, which keeps earlier text in place,
				// so it is where subContent appears in the final text. For example,
				// a<begin>{"type":"@","content":"x"}<end>b gives start 1 and text "a@x", then
				// "a@xb", which has no markers, is returned as is.
				part.setDisplayText(start, subContent);
			}
			
			if (start > 0)
				cb.append(raw.substring(0, start));
			
			cb.append(subContent);
		}
		
		String leftStr = raw.substring(end + "<end>".length());
		if (leftStr != null && !"".equals(leftStr))
			content = parseContent(cb.append(leftStr).toString(), parts);
		else
			content = cb.toString();
		
		return content;
	}
	
	
	/**
	 * eg: {"type":"url","content":"http://www.taobao.com"}
	 * eg: {"type":"@","content":"someone"}
	 * eg: {"type":"#","content":"#入场券"}
	 * eg: {"type":"img","content":"http://www.efsa.europa.eu/images/5.gif"}
	 * 
	 * type含义：
	 * url：链接，http开头
	 * img: 图片
	 */
	public static ContentPart parseContentPart(String json) {
		// Missing fields default to the empty string, and text that is not a JSON object yields
		// null.
		ContentPart part = null;
		if(json == null || "".equals(json))
			return part;

		try {
			String type = "";
			String content = "";
			String action = "";
			
			JSONObject jsonObject = new JSONObject(json);
			if(!jsonObject.isNull("type"))
				type = jsonObject.getString("type");
			
			if(!jsonObject.isNull("content"))
				content = jsonObject.getString("content");
			
			if(!jsonObject.isNull("action"))
				action = jsonObject.getString("action");
			
			part = new ContentPart();
			part.setAction(action);
			part.setContent(content);
			part.setType(type);
			
		} catch (JSONException e) {
			part = null;
			Logger.error("LgtJSONParse", "parseContentJSON JSONException():" + e.getMessage());
		} catch (Exception e) {
			part = null;
			Logger.error("LgtJSONParse", "parseContentJSON Exception():" + e.getMessage());
		}
		
		return part;
	}
	
	/**
	 * 将不同类型的ContentPart 转换为text：
	 * type:    br，转换为\n
	 * type:	@，转化为@xxx
	 * type: 	#，转化为#xxx#
	 * type: 	img, 转化为xxxxxx
	 * type:    url, 转换为xxxxxx  
	 */
	public static String contentPartToText(ContentPart part) {
		// Any other type, including null, yields the empty string, which makes parseContent leave
		// the part out.
		String content = "";
		if (part == null)
			return content;
		
		String type = part.getType();
		if ("br".equals(type)) {
			content = "\n";
		} else if ("@".equals(type)) {
			content = "@" + part.getContent();
		} else if ("img".equals(type) || "url".equals(type)) {
			content = part.getContent();
		} else if ("#".equals(type)) {
			content = "#" + part.getContent() + "#";
		}
		
		return content;
	}
}
