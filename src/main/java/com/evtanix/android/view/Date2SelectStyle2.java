/*
 * Adds a preset selector to the date-range picker: a select button opens the four modes, today,
 * within a week, within a month and custom, either as a dropdown popup or as a dialog of radio
 * buttons, depending on showMode. The parent sets up its fields and default dates first. This
 * class then hides the custom range layout and, in popup mode, builds the mode list once. Mode
 * choices go to listeners built with this view.
 */
package com.evtanix.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.ModeCheckListener;
import com.evtanix.optimize.ModeDialogConfirmListener;
import com.evtanix.optimize.ModeSelectListener;
import com.evtanix.plat.android.R;

public class Date2SelectStyle2 extends Date2Select implements
        View.OnClickListener {

    public static final int SHOW_MODE_POPWINDOW = 0;

    public static final int SHOW_MODE_DIALOG = 1;

    public static final int MODE_TODAY = 0;

    public static final int MODE_DAY_BEFORE_A_WEEK = 1;

    public static final int MODE_DAY_BEFORE_A_MONTH = 2;

    public static final int MODE_CUSTOM = 3;

    /**
     * Parallel to modes_days and indexed by the MODE_ constants; modes_days holds each mode's day
     * span, with 0 for today and custom.
     */
    public static final String[] modes_titles = new String[] { "今天", "一周之内",
            "一个月之内", "自定义时间" };

    public static final int[] modes_days = new int[] { 0, 7, 30, 0 };

    /**
     * Chooses between the popup and the dialog; any other value falls back to the popup.
     */
    private int showMode = SHOW_MODE_POPWINDOW;

    private HexinSpinnerExpandViewWeiTuo modeSpinner;

    private PopupWindow popupWindow;

    public int currentMode = MODE_TODAY;

    public TextView dateRangeText;

    public Date2SelectStyle2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    View dateSelectButton;

    public View selectLayout;

    @Override
    protected void onFinishInflate() {
        // super must run first so the base fields, listeners and default dates exist before this
        // class looks up its own views.
        super.onFinishInflate();
        dateSelectButton = findViewById(R.id.date2_select_date_select);
        dateSelectButton.setOnClickListener(this);
        dateRangeText = (TextView) findViewById(R.id.date2_select_date_all);
        selectLayout = findViewById(R.id.date2_select);
        // default hide custom select layout
        selectLayout.setVisibility(View.GONE);

        // Only popup mode builds the mode list; in dialog mode modeSpinner stays null and the
        // dialog builds its own buttons.
        if (showMode == SHOW_MODE_POPWINDOW) {
            // define popupwindow show context
            modeSpinner = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(
                    getContext()).inflate(
                    R.layout.component_weituo_spinner_expand_list, null);
            // The list gets the mode titles and reports a choice to a ModeSelectListener tied to
            // this view, and it is reused as the content of every popup.
            modeSpinner.setAdapter(getContext(), modes_titles, 1,
                    new ModeSelectListener(this));
        }
    }

    @Override
    public void onClick(View v) {
        // The parent handles its own buttons first; the select button is not among them, so only
        // the branch below reacts to it.
        super.onClick(v);
        if (v == dateSelectButton) {
            // 日期选择被点击

            switch (showMode) {
            case SHOW_MODE_POPWINDOW: {
                showPopupWindow();
                break;
            }
            case SHOW_MODE_DIALOG: {
                showModeDialog();
                break;
            }
            default: {
                showPopupWindow();
                break;
            }
            }

        }
    }

    private void showPopupWindow() {
        // A new popup is built on each click, as wide as the select button and dropped just below
        // it.
        popupWindow = new PopupWindow();
        popupWindow.setWidth(dateSelectButton.getWidth());
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置背景，点击外部时可关闭
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The background drawable together with outside-touchable lets a tap outside close the
        // popup.
        popupWindow.setOutsideTouchable(true);
        // 设置可以获得焦点
        popupWindow.setFocusable(true);
        // 设置弹窗内容view
        popupWindow.setContentView(modeSpinner);
        popupWindow.showAsDropDown(dateSelectButton, 0, 0);
    }

    private void showModeDialog() {
        ScrollView sl = new ScrollView(getContext());
        RadioGroup rg = new RadioGroup(getContext());
        RadioButton rb;
        for (int i = 0; i < modes_titles.length; i++) {
            rb = new RadioButton(getContext());
            rb.setLayoutParams(new ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            rb.setGravity(Gravity.CENTER);
            rb.setPadding(0, 0, 0, 0);
            rb.setText(modes_titles[i]);
            // Ids are resolved by name as result0, result1 and so on, so the app resources must
            // define those ids.
            rb.setId(getContext().getResources().getIdentifier("result" + i,
                    "id", getContext().getPackageName()));
            rb.setTextSize(getContext().getResources().getDimension(
                    R.dimen.weituo_font_size_large));
            rb.setTextColor(getContext().getResources().getColorStateList(
                    R.color.checked_black_or_gray));
            rb.setButtonDrawable(getContext().getResources().getDrawable(
                    android.R.color.transparent));
            rg.addView(rb);
            rg.setOnCheckedChangeListener(new ModeCheckListener(this));
        }
        // Checking the first option after the listener is attached reports the first mode to the
        // listener as the default.
        rg.check(R.id.result0);
        sl.addView(rg);
        AlertDialog dg = DialogFactory.createDialog(getContext(), "时间选择", sl, "确定",
                new ModeDialogConfirmListener(this));
        dg.show();
    }

}
