/*
 * Applies a detail model to the query's header like ZijinHeaderRefreshTask, except that column
 * names come from the given array rather than the model.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.ZijinDetailQuery;

public class ZijinHeaderUpdateTask implements Runnable
{
  final ZijinDetailQuery query;
  final ZijinDetailQuery.DetailModel model;
  final String[] columns;
  
  public ZijinHeaderUpdateTask(ZijinDetailQuery query, ZijinDetailQuery.DetailModel model, String[] columns)
  {
    this.query = query;
    this.model = model;
    this.columns = columns;
  }

  @Override
  public void run()
  {
    query.header.setModel(model);
    // Column ids still come from the model, so the array is expected to line up with
    // model.columnIds.
    query.header.setValues(columns, ZijinDetailQuery.getHeaderParams(query), model.columnIds);
    query.listview.setListHeader(query.header);
    if (query.simpleListAdapter != null)
    {
      query.simpleListAdapter.notifyDataSetChanged();
    }
  }
}
