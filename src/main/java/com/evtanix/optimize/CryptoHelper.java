package com.evtanix.optimize;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the request text that a page sends with its ctrl values: an optional header line such as
 * "reqctrl=2026", then "ctrlcount=N" and, for each ctrl i, "ctrlid_i=id" and "ctrlvalue_i=value",
 * one per line. For example ids 36633 and 36634 with values "20240101" and "20240131" give
 * "ctrlcount=2\nctrlid_0=36633\nctrlvalue_0=20240101\nctrlid_1=36634\nctrlvalue_1=20240131".
 * {@link CryptoFactory} creates them.
 */
public class CryptoHelper {
    private final List<Integer> ids = new ArrayList<Integer>();
    private final List<String> values = new ArrayList<String>();
    private String header;

    /** The ids and the values paired with them by position. */
    CryptoHelper(int[] ids, String[] values) {
        for (int id : ids) {
            this.ids.add(id);
        }
        setValues(values);
    }

    /** Puts the header line "type=value" before the ctrl lines, e.g. "reqctrl=6". */
    void setHeader(RequestCtrlType type, String value) {
        header = type.getKey() + "=" + value;
    }

    /** Adds a ctrl after those already held. */
    public void put(int id, String value) {
        ids.add(id);
        values.add(value);
    }

    /** Replaces the values, paired with the ids by position. */
    public void setValues(String[] values) {
        this.values.clear();
        this.values.addAll(Arrays.asList(values));
    }

    /** The request text. */
    public String build() {
        StringBuilder sb = new StringBuilder();
        if (header != null) {
            sb.append(header).append('\n');
        }
        sb.append("ctrlcount=").append(ids.size());
        for (int i = 0; i < ids.size(); i++) {
            sb.append("\nctrlid_").append(i).append('=').append(ids.get(i));
            sb.append("\nctrlvalue_").append(i).append('=').append(values.get(i));
        }
        return sb.toString();
    }

    public String getText() {
        return build();
    }

    public String toRequestString() {
        return build();
    }

    /** The request text in UTF-8, as the connection sends it. */
    public byte[] encode() {
        try {
            return build().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
