package com.evtanix.android.weituo.component.rzrq;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.optimize.LiabilitiesEmptyTask;
import com.evtanix.optimize.LiabilitiesEndDateListener;
import com.evtanix.optimize.LiabilitiesHeaderTask;
import com.evtanix.optimize.LiabilitiesStartDateListener;

/**
 * A screen of another version of the margin account's queries: the liabilities (负债) contracted
 * between a start and an end date, as a table. Only what its extracted listeners and tasks use;
 * its views come from the base, as no layout holds it and nothing in the app opens it.
 */
public class GuoJinRzrqLiabilities extends GuoJinRzrqDateQuery<GuoJinRzrqLiabilities.LiabilitiesModel> {
    /** The liabilities query on the margin trading frame. */
    private static final int PAGE_ID = 20518;

    public GuoJinRzrqLiabilities(Context context) {
        super(context);
    }

    public GuoJinRzrqLiabilities(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getPageId() {
        return PAGE_ID;
    }

    @Override
    protected LiabilitiesModel newModel() {
        return new LiabilitiesModel();
    }

    @Override
    protected DatePickerDialog.OnDateSetListener newStartDateListener() {
        return new LiabilitiesStartDateListener(this);
    }

    @Override
    protected DatePickerDialog.OnDateSetListener newEndDateListener() {
        return new LiabilitiesEndDateListener(this);
    }

    @Override
    protected Runnable newHeaderTask(LiabilitiesModel model) {
        return new LiabilitiesHeaderTask(this, model, model.titles);
    }

    @Override
    protected Runnable newEmptyTask() {
        return new LiabilitiesEmptyTask(this);
    }

    /** The table of liabilities as the server gave it. */
    public class LiabilitiesModel extends ColumnDragableTableWeiTuo.ColumnTableModel {
    }
}
