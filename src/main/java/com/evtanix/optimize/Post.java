package com.evtanix.optimize;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A forum post: who wrote it and where from, its text (cut short until expanded), its picture, its
 * counts and the board it is on, and its comments as the list shows them.
 * <p>
 * Its comments go through states ({@link #getCommentState()}): {@link #COMMENTS_NOT_REQUESTED}
 * until the list asks for them, {@link #COMMENTS_REQUESTING} while they load,
 * {@link #COMMENTS_FAILED} when that failed and {@link #COMMENTS_LOADED} once they came; loaded,
 * the state is the controls shown under them ({@link #getDefaultCollapseState()}): 1 "收起" and
 * "查看更多", 2 "收起" only, 3 "查看更多" only, 0 none. The first {@link #INITIAL_COMMENTS} comments
 * show while the comments are collapsed; "查看更多" shows the rest or asks for more.
 */
public class Post {
    public static final int COMMENTS_REQUESTING = 4;
    public static final int COMMENTS_NOT_REQUESTED = 5;
    public static final int COMMENTS_FAILED = 6;
    public static final int COMMENTS_LOADED = 7;
    /** How many comments a post shows at first (and asks for first). */
    public static final int INITIAL_COMMENTS = 4;
    /** How much of a long post's text shows until it is expanded. */
    public static final int COLLAPSED_TEXT_LENGTH = 100;
    private static final int NAME_COLOR = 0xff2b90ee;

    private int fid;
    private int pid;
    private int uid;
    private long ctime;
    private int fromId;
    private String from;
    private String content;
    private String imgUrl;
    private String imgName;
    private PostStat stat;
    private ForumInfo forum;
    private ArrayList<ContentPart> contentParts;
    private boolean expanded;

    private List<Comment> comments;
    private final List<SpannableString> commentBuffer = new ArrayList<SpannableString>();
    private int commentState = COMMENTS_NOT_REQUESTED;
    private int collapseState;
    private boolean commentsCollapsed = true;
    private boolean loadSucceeded;
    private int commentStartIndex = INITIAL_COMMENTS;
    private int lastCommentStartIndex = INITIAL_COMMENTS;

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getPid() {
        return pid;
    }

    public int getPostId() {
        return getPid();
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getUserId() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /** When it was posted, in seconds. */
    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /** When and from where it was posted: "MM-dd HH:mm 来自 FROM". */
    public String getTimeAndFrom() {
        String time = new SimpleDateFormat("MM-dd HH:mm").format(new Date(ctime * 1000));
        return from == null || from.length() == 0 ? time : time + " 来自" + from;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** Whether the text is long enough to be cut short until expanded. */
    public boolean isExpandable() {
        return content != null && content.length() > COLLAPSED_TEXT_LENGTH;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** The text: all of it when expanded or short, else its start and "...". */
    public String getContent() {
        if (!isExpandable() || expanded) {
            return content;
        }
        return content.substring(0, COLLAPSED_TEXT_LENGTH) + "...";
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    /** The address of the picture at full size. */
    public String getImageUrl() {
        return imgUrl;
    }

    /** The address of the picture's small form: the picture's address asking for its thumbnail. */
    public String getSmallImageUrl() {
        if (imgUrl == null || imgUrl.length() == 0) {
            return imgUrl;
        }
        return imgUrl + (imgUrl.indexOf('?') < 0 ? "?" : "&") + "thumb=1";
    }

    /** The file, under the forum's image folder, that keeps the picture. */
    public String getImagePath() {
        return imgName;
    }

    /** The file, under the forum's image folder, that keeps the picture's small form. */
    public String getSmallImagePath() {
        return imgName == null ? null : "s_" + imgName;
    }

    public void setStat(PostStat stat) {
        this.stat = stat;
    }

    public void setForum(ForumInfo forum) {
        this.forum = forum;
    }

    public void setContentParts(ArrayList<ContentPart> contentParts) {
        this.contentParts = contentParts;
    }

    /** How many comments the post has, as its counts say. */
    public int getCommentCount() {
        return stat == null ? 0 : stat.replyNum;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public List<Comment> getCommentList() {
        return getComments();
    }

    /** The comments loaded (replacing those before); the lines shown follow them. */
    public void setComments(List<Comment> comments) {
        this.comments = comments;
        if (comments != null) {
            buildCommentBuffer(comments);
        }
    }

    /** Drops the comments loaded, before a new answer is read. */
    public void resetComments() {
        comments = null;
        commentBuffer.clear();
    }

    /**
     * The lines shown for the comments: "NAME：TEXT", or "NAME 回复 NAME2：TEXT" for a reply, the
     * names coloured; only the first ones while the comments are collapsed.
     */
    public void buildCommentBuffer(List<Comment> list) {
        commentBuffer.clear();
        if (list == null) {
            return;
        }
        int count = commentsCollapsed ? Math.min(list.size(), INITIAL_COMMENTS) : list.size();
        for (int i = 0; i < count; i++) {
            Comment c = list.get(i);
            String author = c.authorName == null ? String.valueOf(c.aid) : c.authorName;
            String reply = c.replyToName != null && c.rid != 0 && c.rid != c.aid ? c.replyToName : null;
            String head = reply == null ? author : author + " 回复 " + reply;
            SpannableString line = new SpannableString(head + "：" + (c.content == null ? "" : c.content));
            line.setSpan(new ForegroundColorSpan(NAME_COLOR), 0, author.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (reply != null) {
                line.setSpan(new ForegroundColorSpan(NAME_COLOR), head.length() - reply.length(), head.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            commentBuffer.add(line);
        }
        collapseState = getDefaultCollapseState();
    }

    public List<SpannableString> getCommentBuffer() {
        return commentBuffer;
    }

    /** The state of the comments; once loaded, the controls shown under them. */
    public int getCommentState() {
        return commentState == COMMENTS_LOADED ? collapseState : commentState;
    }

    public void setCommentState(int commentState) {
        this.commentState = commentState;
    }

    public void setCollapseState(int collapseState) {
        this.collapseState = collapseState;
    }

    /**
     * The controls that suit the comments loaded: "收起" while more than the first ones show,
     * "查看更多" while some are hidden or the post has more than were loaded.
     */
    public int getDefaultCollapseState() {
        int loaded = comments == null ? 0 : comments.size();
        boolean canCollapse = !commentsCollapsed && loaded > INITIAL_COMMENTS;
        boolean hasMore = getCommentCount() > loaded || (commentsCollapsed && loaded > INITIAL_COMMENTS);
        if (canCollapse && hasMore) {
            return 1;
        } else if (canCollapse) {
            return 2;
        } else if (hasMore) {
            return 3;
        }
        return 0;
    }

    /** Whether only the first comments show; the lines shown follow. */
    public void setCommentsCollapsed(boolean collapsed) {
        commentsCollapsed = collapsed;
        if (comments != null) {
            buildCommentBuffer(comments);
        }
    }

    public boolean isCommentsCollapsed() {
        return commentsCollapsed;
    }

    /** Whether the last collapse or expansion of the comments went through. */
    public void setLoadSucceeded(boolean loadSucceeded) {
        this.loadSucceeded = loadSucceeded;
    }

    /** How many comments the next request asks for, from the first. */
    public int getCommentStartIndex() {
        return commentStartIndex;
    }

    /** Sets it, keeping the one before for a request that must be asked again. */
    public void setCommentStartIndex(int commentStartIndex) {
        lastCommentStartIndex = this.commentStartIndex;
        this.commentStartIndex = commentStartIndex;
    }

    public int getLastCommentStartIndex() {
        return lastCommentStartIndex;
    }

    /** A comment on a post: its author (aid), whom it answers (rid), its text and time. */
    public static class Comment {
        int aid;
        int pid;
        int rid;
        int tid;
        int cid;
        int valid;
        long ctime;
        String content;
        String authorName;
        String replyToName;
        ArrayList<ContentPart> contentParts;

        public int getAuthorId() {
            return aid;
        }

        public void setAid(int aid) {
            this.aid = aid;
        }

        public int getReplyToId() {
            return rid;
        }

        public void setRid(int rid) {
            this.rid = rid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public void setTid(int tid) {
            this.tid = tid;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public void setValid(int valid) {
            this.valid = valid;
        }

        /** When it was written, in seconds. */
        public long getCtime() {
            return ctime;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public void setReplyToName(String replyToName) {
            this.replyToName = replyToName;
        }

        public void setContentParts(ArrayList<ContentPart> contentParts) {
            this.contentParts = contentParts;
        }
    }

    /**
     * A marked part of a text ("&lt;begin&gt;{...}&lt;end&gt;"): its type (br, @, #, url, img),
     * content and action, and where its text stands in the text shown.
     */
    public static class ContentPart {
        private String type;
        private String content;
        private String action;
        private int displayStart;
        private String displayText;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setDisplayText(int start, String text) {
            displayStart = start;
            displayText = text;
        }
    }

    /** A post's counts: agreements, replies and how hot it is. */
    public static class PostStat {
        int fid;
        int uid;
        int pid;
        int agreeNum;
        int replyNum;
        double hotNum;

        public void setFid(int fid) {
            this.fid = fid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public void setAgreeNum(int agreeNum) {
            this.agreeNum = agreeNum;
        }

        public void setReplyNum(int replyNum) {
            this.replyNum = replyNum;
        }

        public void setHotNum(double hotNum) {
            this.hotNum = hotNum;
        }
    }

    /** The board a post is on: its id, type, stock code, name and whether it is open. */
    public static class ForumInfo {
        String fid;
        String type;
        String code;
        String name;
        String valid;

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValid(String valid) {
            this.valid = valid;
        }
    }
}
