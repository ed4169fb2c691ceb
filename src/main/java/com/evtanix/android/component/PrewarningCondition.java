/*
 * A LinearLayout row that edits one price-alert condition: a name, a numeric entry field, sign and
 * unit labels, a switch and a tip line. After inflation, initViews binds the children and attaches
 * a text watcher and click/focus listeners to the entry field. The caller sets the type, decimal
 * places and quote data. As the user types, the watcher trims extra decimals and shows a tip
 * worked out against the quote. getConditionContent then returns the value only if it passes the
 * same checks. Gaining focus turns the switch on and scrolls. Losing focus clears invalid input
 * and turns the switch off.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.view.HXSwitchButton;
import com.evtanix.optimize.ScrollToEditRunnable;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.plat.android.R;

import java.text.DecimalFormat;

public class PrewarningCondition extends LinearLayout implements View.OnClickListener,View.OnFocusChangeListener{
	
	// condition types as passed to setConditionType
	private static final int CONDITION_TYPE_HIGH = 0;
	/**
	 * Values 0 to 6 pick the validation, the tip and the label colouring. Any other value falls
	 * into the default branches.
	 */
	private static final int CONDITION_TYPE_LOW = 1;
	private static final int CONDITION_TYPE_RISE = 2;
	private static final int CONDITION_TYPE_DROP = 3;
	private static final int CONDITION_TYPE_CHANGE = 4;
	private static final int CONDITION_TYPE_AMPLITUDE = 5;
	private static final int CONDITION_TYPE_TIME = 6;
	
	private TextView  nameView;
	private ImageView newImage;
	private EditText contentEdit;
	private TextView symbolView;
	private TextView unitView;
	private HXSwitchButton switchButton;
	private TextView tipView;
	private View lineView;
	private ScrollView parentScroll;
	
	
	/**
	 * Set only by setConditionType. It stays 0 (the high-price type) until then.
	 */
	private int  conditionType;
	/**
	 * Used both to trim typed decimals and to choose three-decimal output. Zero turns trimming
	 * off.
	 */
	private int decimalPlaces;
	/**
	 * Quote for the stock. While it is null, the high, low, rise and drop checks all fail and the
	 * watcher shows no computed tip.
	 */
	private PrewraningAddCondition.StockHQData stockHQInfo;
	/**
	 * Text output for tips and results, e.g. 12.5 becomes "12.50".
	 */
	DecimalFormat twoDecimalFormat = new DecimalFormat("#0.00");
	DecimalFormat threeDecimalFormat = new DecimalFormat("#0.000");

	
	public PrewarningCondition(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
	
	
	/**
	 * Requires the inflated layout to contain every id looked up here. Each later method uses
	 * these fields without a null check.
	 */
	private void initViews(){
		nameView = (TextView) findViewById(R.id.condition_name);
		newImage = (ImageView) findViewById(R.id.condition_new);
		contentEdit = (EditText)findViewById(R.id.condition_content);
		symbolView = (TextView)findViewById(R.id.condition_symbol);
		unitView = (TextView)findViewById(R.id.condition_unit);
		switchButton = (HXSwitchButton)findViewById(R.id.condition_switch);
		tipView = (TextView)findViewById(R.id.condition_tip);
		lineView = findViewById(R.id.line);
		
		contentEdit.addTextChangedListener(new PriceTextWatcher(contentEdit));
		contentEdit.setOnClickListener(this);
		contentEdit.setOnFocusChangeListener(this);
	}
	
	
	public void setConditionNewSymbolVisible(boolean isVisible){
		if(isVisible){
			newImage.setVisibility(View.VISIBLE);
		}else{
			newImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns whatever setConditionParent stored, which is null if it was never called.
	 */
	public static ScrollView getConditionParent(PrewarningCondition view){
		return view.parentScroll;
	}
	
	
	public void setConditionParent(ScrollView scroll){
		this.parentScroll = scroll;
	}
	
	/**
	 * Besides colouring, this hides views for some types. The time type hides the unit, the symbol
	 * and the entry field. High and low hide the symbol. The hidden views are never made visible
	 * again here.
	 */
	public void setConditionType(int type){
		// -1 marks that no accent colour was chosen, as with the time type, so the unit and symbol
		// colours are left unchanged.
		int realColor=-1;
		int HLred = ThemeUtils.getColor(getContext(),R.color.new_red);
		int HLgreen = ThemeUtils.getColor(getContext(),R.color.new_green);
		int textColor = ThemeUtils.getColor(getContext(),R.color.text_dark_color);
		int textColor_light = ThemeUtils.getColor(getContext(),R.color.text_light_color);
		int realDividerColor = ThemeUtils.getColor(getContext(),R.color.list_divide_color);
		conditionType = type;
		switch (conditionType) {
		case CONDITION_TYPE_HIGH:
			symbolView.setVisibility(View.INVISIBLE);
			realColor = textColor;
			break;
		case CONDITION_TYPE_LOW:
			symbolView.setVisibility(View.INVISIBLE);
			realColor = textColor;
			break;
		case CONDITION_TYPE_RISE:
			
			symbolView.setText(getResources().getString(R.string.price_warning_condition_symbol_plus));
			realColor = HLred;
			break;
		case CONDITION_TYPE_DROP:
			symbolView.setText(getResources().getString(R.string.price_warning_condition_symbol_minus));
			realColor = HLgreen;
			break;
		case CONDITION_TYPE_CHANGE:
			
			symbolView.setText(getResources().getString(R.string.price_warning_condition_symbol_plus));
			realColor = HLred;
			break;
		case CONDITION_TYPE_AMPLITUDE:
			
			symbolView.setText(getResources().getString(R.string.price_warning_condition_symbol_minus));
			
			realColor = HLgreen;
			break;
		case CONDITION_TYPE_TIME:
			unitView.setVisibility(View.INVISIBLE);
			symbolView.setVisibility(View.INVISIBLE);
			contentEdit.setVisibility(View.INVISIBLE);
			realColor = -1;
			break;
		default:
			break;
		}
		
		if(realColor!=-1){
			unitView.setTextColor(realColor);
			symbolView.setTextColor(realColor);
		}
		nameView.setTextColor(textColor);
		contentEdit.setTextColor(textColor);
		contentEdit.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.stock_warning_edit_bg));
		tipView.setTextColor(textColor_light);
		lineView.setBackgroundColor(realDividerColor);
	}
	
	public void setConditionName(String text){
		nameView.setText(text);
	}
	
	public void setConditionUnit(String text){
		unitView.setText(text);
	}
	
	public boolean isButtonChecked(){
		return switchButton.isChecked();
	}
	
	
	
	/**
	 * Takes effect on the next edit and the next getConditionContent call. It does not reformat
	 * text already entered.
	 */
	public void setDecilmalPointPlaces(int places){
		decimalPlaces = places;
	}
	
	/**
	 * Returns null when the field is empty, is a lone ".", or fails the type's range check.
	 * Otherwise it returns the value formatted to two decimals. High and low prices use three
	 * decimals when decimalPlaces is 3. E.g. high price "12.5" with two places and a quote price
	 * of 11 gives "12.50".
	 */
	public String getConditionContent(){
		String result = null;
		String content = contentEdit.getText().toString();
		if(!TextUtils.isEmpty(content)){
			switch (conditionType) {
			case CONDITION_TYPE_HIGH:
				if(".".equals(content)||!isHighPriceValid(Double.parseDouble(content))){
					content = null;
				}
				break;
			case CONDITION_TYPE_LOW:
				if(".".equals(content)||!isLowPriceValid(Double.parseDouble(content))){
					content = null;
				}
				break;
			case CONDITION_TYPE_RISE:
				if(".".equals(content)||!isRiseValid(Double.parseDouble(content))){
					content = null;
				}
				break;
			case CONDITION_TYPE_DROP:
				if(".".equals(content)||!isDropValid(Double.parseDouble(content))){
					content = null;
				}
				break;
			case CONDITION_TYPE_CHANGE:
				if(".".equals(content)||!isRangeValid(Double.parseDouble(content))){
					content = null;
				}
				break;
			case CONDITION_TYPE_AMPLITUDE:
				if(".".equals(content)||!isRangeValid2(Double.parseDouble(content))){
					content = null;
				}
			default:
				break;
			}
			// The time type has no check, so any non-empty text reaches the formatting here.
			if(content!=null){
				if((CONDITION_TYPE_HIGH==conditionType || CONDITION_TYPE_LOW == conditionType)&&3==decimalPlaces){
					result = threeDecimalFormat.format(Double.parseDouble(content));
				} else{
					result = twoDecimalFormat.format(Double.parseDouble(content));
				}
			}
		}
		return result;
	}
	
	
	public void setStockHQInfo(PrewraningAddCondition.StockHQData stockHQData){
		stockHQInfo = stockHQData;
	}
	
	/**
	 * The price must lie between the current price and 99999, both inclusive.
	 */
	private boolean isHighPriceValid(double price){
		return stockHQInfo != null&&price >= stockHQInfo.getCurrentPrice()&&price <= 99999.0;
	}
	
	private boolean isLowPriceValid(double price){
		return stockHQInfo != null&&price <= stockHQInfo.getCurrentPrice();
	}
	
	/**
	 * Here the value is a percent. It must be at least the current change percent and at most 999.
	 */
	private boolean isRiseValid(double price){
		return stockHQInfo != null&&price >= stockHQInfo.getChangePercent()&&price <= 999.0;
	}
	
	/**
	 * If the stock is down, say -3%, the drop percent must be at least 3 and at most 100.
	 * Otherwise any value up to 100 passes.
	 */
	private boolean isDropValid(double price){
		boolean isDropValid = false;
		if(stockHQInfo != null){
			isDropValid = stockHQInfo.getChangePercent() < 0 ? price >= Math.abs(stockHQInfo.getChangePercent())&&price <= 100.0 : price <= 100.0;
		}
		return isDropValid;
	}
	
	private boolean isRangeValid(double price){
		return price<=99.0;
	}
	private boolean isRangeValid2(double price){
		return price<=99.0;
	}

	/**
	 * Runs after every edit, including its own setText calls and the clearing done in
	 * updateSwitchState.
	 */
	public class PriceTextWatcher implements TextWatcher{
		private EditText editText = null;
		
		public PriceTextWatcher(EditText editText){
			this.editText = editText;
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {			
			String text = s.toString();
			// A lone "." is skipped because it cannot be parsed as a number. The tip keeps its old
			// state.
			if(!".".equals(text)){
				int index = text.indexOf(".");
				//调整小数位数
				if(index>=0&&decimalPlaces>0&&text.substring(index+1,text.length()).length()>decimalPlaces){
					text = text.substring(0,index+1+decimalPlaces);
					editText.setText(text);
					editText.setSelection(text.length());
				}else if(showTipIfNonEmpty(text)){
					Double price = Double.parseDouble(text);
					if(stockHQInfo != null){
						double offset,curchg;
						switch (conditionType) {
						case CONDITION_TYPE_HIGH:
							if(isHighPriceValid(price)){
								// Current price minus today's change gives the base price. The tip
								// shows the percent move from that base. E.g. current 11 and
								// change 1 give a base of 10, and 12 gives (12-10)*100/10 =
								// 20.00%.
								offset = stockHQInfo.getCurrentPrice()- stockHQInfo.getChangeAmount();
								curchg = (price-offset)*100/offset;
								if(curchg >= 0){
									tipView.setText(getResources().getString(R.string.price_warning_rase)+twoDecimalFormat.format(curchg)+ getResources().getString(R.string.price_warning_condition_symbol_percent));
								}else{
									tipView.setText(getResources().getString(R.string.price_warning_drop)+twoDecimalFormat.format(curchg)+ getResources().getString(R.string.price_warning_condition_symbol_percent));
								}
								tipView.setTextColor(ThemeUtils.getColor(getContext(),R.color.text_light_color));
							}else{
								// An invalid high price is either above the 99999 cap or below the
								// current price. Each case gets its own red message.
								if(price>99999.0){
									tipView.setText(getResources().getString(R.string.price_warning_exceed_high));
									tipView.setTextColor(ThemeUtils.getColor(getContext(),R.color.new_red));
								}else{
									tipView.setText(getResources().getString(R.string.price_warning_exceed_low));
									tipView.setTextColor(ThemeUtils.getColor(getContext(),R.color.new_red));
								}
							}
							break;
						case CONDITION_TYPE_LOW:
							if(isLowPriceValid(price)){
								offset = stockHQInfo.getCurrentPrice()- stockHQInfo.getChangeAmount();
								curchg = (price-offset)*100/offset;
								if(curchg >= 0){
									tipView.setText(getResources().getString(R.string.price_warning_rase)+twoDecimalFormat.format(curchg)+ getResources().getString(R.string.price_warning_condition_symbol_percent));
								}else{
									tipView.setText(getResources().getString(R.string.price_warning_drop)+twoDecimalFormat.format(curchg)+ getResources().getString(R.string.price_warning_condition_symbol_percent));
								}
								tipView.setTextColor(ThemeUtils.getColor(getContext(),R.color.text_light_color));
							}else{
								tipView.setText(getResources().getString(R.string.price_more_than_current));
								tipView.setTextColor(ThemeUtils.getColor(getContext(),R.color.new_red));
							}
							break;
						case CONDITION_TYPE_RISE:
							if(isRiseValid(price)){
								// Turns a rise percent into a target price from the same base.
								// E.g. base 10 and 5% give 5*10/100+10 = 10.50. The target uses
								// three decimals when decimalPlaces is 3.
								double denominator = stockHQInfo.getCurrentPrice()- stockHQInfo.getChangeAmount();
								double result = price*denominator/100 + denominator;
								tipView.setText(getResources().getString(R.string.price_warning)+(decimalPlaces==3 ? threeDecimalFormat.format(result) : twoDecimalFormat.format(result)));
								tipView.setTextColor(ThemeUtils.getColor(getContext(),R.color.text_light_color));
							}else{
								if(price>999.0){
									tipView.setText(getResources().getString(R.string.day_rase_exceed_high));
								}else{
									tipView.setText(getResources().getString(R.string.day_rase_exceed_low));
								}
								tipView.setTextColor(ThemeUtils.getColor(getContext(),R.color.new_red));
							}
							break;
						case CONDITION_TYPE_DROP:
							if(isDropValid(price)){
								 double denominator = stockHQInfo.getCurrentPrice()- stockHQInfo.getChangeAmount();
								// E.g. base 10 and a 5% drop give 10 - 5*10/100 = 9.50.
								double result = denominator-price*denominator/100;
								tipView.setText(getResources().getString(R.string.price_warning)+(decimalPlaces==3 ? threeDecimalFormat.format(result) : twoDecimalFormat.format(result)));
								tipView.setTextColor(ThemeUtils.getColor(getContext(),R.color.text_light_color));
							}else{
								if(price>100.0){
									tipView.setText(getResources().getString(R.string.day_drop_exceed_high));
								}else{
									tipView.setText(getResources().getString(R.string.day_drop_exceed_low));
								}
								tipView.setTextColor(ThemeUtils.getColor(getContext(),R.color.new_red));
							}
							break;
						case CONDITION_TYPE_CHANGE:
							// For the change and amplitude types, the tip is shown only as a red
							// warning when the value exceeds 99. Otherwise it is hidden.
							if(isRangeValid(price)){
								tipView.setText("");
								tipView.setVisibility(View.GONE);
							}else{
								tipView.setText(getResources().getString(R.string.range_exceed));
								tipView.setVisibility(View.VISIBLE);
								tipView.setTextColor(ThemeUtils.getColor(getContext(),R.color.new_red));
							}
							break;
						case CONDITION_TYPE_AMPLITUDE:
							if(isRangeValid2(price)){
								tipView.setText("");
								tipView.setVisibility(View.GONE);
							}else{
								tipView.setText(getResources().getString(R.string.range_exceed));
								tipView.setVisibility(View.VISIBLE);
								tipView.setTextColor(ThemeUtils.getColor(getContext(),R.color.new_red));
							}
						default:
							break;
						}
					}
				}
			}
		}
		
		/**
		 * Hides and clears the tip for empty text. It returns true only when there is text to
		 * evaluate.
		 */
		private boolean showTipIfNonEmpty(String text){
			boolean result = false;
			if(text==null||"".equals(text)){
				tipView.setText("");
				tipView.setVisibility(View.GONE);
			}else{
				tipView.setVisibility(View.VISIBLE);
				result = true;	
			}
			return result;
		}
	}
	
	
	/**
	 * On focus gain, the switch is turned on and the field is scrolled into view. On focus loss,
	 * the current text is checked with the type's rule. The time type and unknown types count as
	 * valid. Empty text or "." counts as invalid, so the field is cleared and the switch is turned
	 * off.
	 */
	private void updateSwitchState(boolean isAutoSwitchOn,HXSwitchButton switchButton,EditText editText){
		if(switchButton==null||editText==null){
			return;
		}
		if(isAutoSwitchOn){
			switchButton.setChecked(true);
			scheduleScrollTo(editText);
		}else{
			boolean isValid = false;
			String inputText = editText.getText().toString();
			if(inputText!=null&&!"".equals(inputText)&&!".".equals(inputText)){
				Double price = Double.parseDouble(inputText);
				switch (conditionType) {
				case CONDITION_TYPE_HIGH:
					if(isHighPriceValid(price)){
						isValid = true;
					}
					break;
				case CONDITION_TYPE_LOW:
					if(isLowPriceValid(price)){
						isValid = true;
					}
					break;
				case CONDITION_TYPE_RISE:
					if(isRiseValid(price)){
						isValid = true;
					}
					break;
				case CONDITION_TYPE_DROP:
					if(isDropValid(price)){
						isValid = true;
					}
					break;
				case CONDITION_TYPE_CHANGE:
					if(isRangeValid(price)){
						isValid = true;
					}
					break;
				case CONDITION_TYPE_AMPLITUDE:
					if(isRangeValid2(price)){
						isValid = true;
					}
					break;
				default:
					isValid = true;
					break;
				}
			}
			if(!isValid){
				editText.setText("");
				switchButton.setChecked(false);

			}
		}
	}
	
	private void scheduleScrollTo(EditText editText){
			if(editText != null){
			    // Runs the scroll 100 ms later through this view's message queue.
			    postDelayed(new ScrollToEditRunnable(this, editText),100);
			}
	}
	
	public void setConditionContentEditable(boolean canEdit){
		contentEdit.setEnabled(canEdit);
	}

	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the entry field's focus matters. The listener is registered on no other view.
		if(v == contentEdit){
			updateSwitchState(hasFocus, switchButton, contentEdit);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the field that already has focus produces no focus change, so the scroll is
		// scheduled here as well.
		case R.id.condition_content:
			scheduleScrollTo(contentEdit);
			break;

		default:
			break;
		}
		
	}
}
