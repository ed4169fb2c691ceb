package com.evtanix.android.weituo.component.rzrq;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.optimize.FlowFundsEmptyTask;
import com.evtanix.optimize.FlowFundsEndDateListener;
import com.evtanix.optimize.FlowFundsHeaderTask;
import com.evtanix.optimize.FlowFundsStartDateListener;

/**
 * A screen of another version of the margin account's queries: the flow of funds (资金流水)
 * between a start and an end date, as a table. Only what its extracted listeners and tasks use;
 * its views come from the base, as no layout holds it and nothing in the app opens it.
 */
public class GuoJinRzrqFlowFunds extends GuoJinRzrqDateQuery<GuoJinRzrqFlowFunds.FlowFundsModel> {
    /** The flow-of-funds query on the margin trading frame. */
    private static final int PAGE_ID = 20516;

    public GuoJinRzrqFlowFunds(Context context) {
        super(context);
    }

    public GuoJinRzrqFlowFunds(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getPageId() {
        return PAGE_ID;
    }

    @Override
    protected FlowFundsModel newModel() {
        return new FlowFundsModel();
    }

    @Override
    protected DatePickerDialog.OnDateSetListener newStartDateListener() {
        return new FlowFundsStartDateListener(this);
    }

    @Override
    protected DatePickerDialog.OnDateSetListener newEndDateListener() {
        return new FlowFundsEndDateListener(this);
    }

    @Override
    protected Runnable newHeaderTask(FlowFundsModel model) {
        return new FlowFundsHeaderTask(this, model, model.titles);
    }

    @Override
    protected Runnable newEmptyTask() {
        return new FlowFundsEmptyTask(this);
    }

    /** The table of flows as the server gave it. */
    public class FlowFundsModel extends ColumnDragableTableWeiTuo.ColumnTableModel {
    }
}
