package com.evtanix.optimize;

import java.util.HashMap;
import java.util.Vector;

/**
 * The answer of a query of the user service ({@link StringUtils#parseQueryResult}): the kind of
 * query answered, and its records, each one's values by name.
 */
public class QueryResult {
    public String queryType;
    public Vector<HashMap<String, String>> records = new Vector<HashMap<String, String>>();
}
