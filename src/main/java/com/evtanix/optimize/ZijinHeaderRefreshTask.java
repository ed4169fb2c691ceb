/*
 * Applies a table model to the query's header. It fills the header with the model's column names
 * and ids plus the query's header parameters, then puts the header on the list.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.weituo.component.ZijinDetailQuery;

public class ZijinHeaderRefreshTask implements Runnable
{
  final ZijinDetailQuery query;
  final ColumnDragableTableWeiTuo.TableModel model;
  
  public ZijinHeaderRefreshTask(ZijinDetailQuery query, ColumnDragableTableWeiTuo.TableModel model)
  {
    this.query = query;
    this.model = model;
  }

  @Override
  public void run()
  {
    query.header.setModel(model);
    query.header.setValues(model.columnNames, ZijinDetailQuery.getHeaderParams(query), model.columnIds);
    query.listview.setListHeader(query.header);
    // The list adapter may be null; when it exists, its rows are redrawn for the new header.
    if (query.simpleListAdapter != null)
    {
      query.simpleListAdapter.notifyDataSetChanged();
    }
  }
}
