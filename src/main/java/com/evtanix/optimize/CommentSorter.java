package com.evtanix.optimize;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Puts a post's comments in the order they were written, oldest first. */
public class CommentSorter {

    public static void sort(List<Post.Comment> comments) {
        Collections.sort(comments, new Comparator<Post.Comment>() {
            @Override
            public int compare(Post.Comment a, Post.Comment b) {
                return a.getCtime() == b.getCtime() ? 0 : (a.getCtime() < b.getCtime() ? -1 : 1);
            }
        });
    }
}
