package com.evtanix.android.weituo.component.rzrq;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.optimize.JiaogedanEmptyTask;
import com.evtanix.optimize.JiaogedanEndDateListener;
import com.evtanix.optimize.JiaogedanHeaderTask;
import com.evtanix.optimize.JiaogedanStartDateListener;

/**
 * A screen of another version of the margin account's queries: the delivery orders (交割单)
 * between a start and an end date, as a table. Only what its extracted listeners and tasks use;
 * its views come from the base, as no layout holds it and nothing in the app opens it.
 */
public class GuoJinRzrqJiaogedan extends GuoJinRzrqDateQuery<GuoJinRzrqJiaogedan.JiaogedanModel> {
    /** The delivery order query on the margin trading frame. */
    private static final int PAGE_ID = 20517;

    public GuoJinRzrqJiaogedan(Context context) {
        super(context);
    }

    public GuoJinRzrqJiaogedan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getPageId() {
        return PAGE_ID;
    }

    @Override
    protected JiaogedanModel newModel() {
        return new JiaogedanModel();
    }

    @Override
    protected DatePickerDialog.OnDateSetListener newStartDateListener() {
        return new JiaogedanStartDateListener(this);
    }

    @Override
    protected DatePickerDialog.OnDateSetListener newEndDateListener() {
        return new JiaogedanEndDateListener(this);
    }

    @Override
    protected Runnable newHeaderTask(JiaogedanModel model) {
        return new JiaogedanHeaderTask(this, model, model.titles);
    }

    @Override
    protected Runnable newEmptyTask() {
        return new JiaogedanEmptyTask(this);
    }

    /** The table of delivery orders as the server gave it. */
    public class JiaogedanModel extends ColumnDragableTableWeiTuo.ColumnTableModel {
    }
}
