/*
 * Forwards each child-row click of an expandable list to the table's own item-click handler,
 * passing every argument unchanged.
 */
package com.evtanix.optimize;

import android.view.View;
import android.widget.ExpandableListView;

import com.evtanix.android.component.ColumnDragableExpandableListViewTable;

public class ExpandableChildClickListener implements ExpandableListView.OnChildClickListener
{
  final ColumnDragableExpandableListViewTable table;
  
  public ExpandableChildClickListener(ColumnDragableExpandableListViewTable table)
  {
    this.table = table;
  }

  @Override
  public boolean onChildClick(ExpandableListView parent, View v,
      int groupPosition, int childPosition, long id)
  {
    table.onExpandableListViewItemClick(parent, v, groupPosition, childPosition, id);
    // Returning true marks the click as handled, so the list does no default handling of it.
    return true;
  }
}
