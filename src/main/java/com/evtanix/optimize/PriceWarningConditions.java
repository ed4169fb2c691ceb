/*
 * Builds the price warning condition list for a condition code given as a string. The constructor
 * fixes the code and a level of 2 or 3. getConditions fills one shared list with six title and
 * unit pairs, whose units depend on the code. Code 41 uses the two sell titles in yuan. Codes 177
 * and 178 use the Hong Kong dollar unit, 185 and 169 the dollar unit, and every other code yuan.
 * Rows two to five always carry the percent symbol.
 */
package com.evtanix.optimize;

import android.content.Context;
import android.content.res.Resources;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

public class PriceWarningConditions {
    /**
     * Never null after construction. A null code becomes the empty string, so every equals check
     * against it is safe to call.
     */
    private String conditionCode;
    /**
     * Source of the resources every builder reads. It must be non-null when getConditions runs.
     */
    private Context context;
    /**
     * 3 for the fifteen codes listed in the constructor and 2 for all others. It is set once and
     * never changed.
     */
    private int level;
    /**
     * Filled only by the builders, each of which appends six entries. getConditions clears it
     * before every build, so entries never pile up across calls.
     */
    private List<PriceWarningCondition> conditions;
    
    /*
     * 警告条件
     */
    public class PriceWarningCondition {
        // 标题
        private String title;
        // 单位
        private String unit;
        // 索引
        private int index;
        
        /*
         * 构造函数
         */
        public PriceWarningCondition(String title, String unit, int index){
            // index is the row's position in the list. The builders pass 0 to 5 in the order they
            // add rows.
            this.title= title;
            this.unit= unit;
            this.index= index;
        }

        /*
         * 获取标题
         */
        public String getTitle() {
            return title;
        }

        /*
         * 获取单位
         */
        public String getUnit() {
            return unit;
        }

        /*
         * 获取索引
         */
        public int getIndex() {
            return index;
        }
    }
    
    /*
     * 构造函数
     */
    public PriceWarningConditions(String conditionCode,Context context){
        // Null is turned into the empty string before anything else, so the comparisons below and
        // in getConditions can call equals on the field.
        if(conditionCode != null){
            this.conditionCode= conditionCode;
        }else{
            this.conditionCode= "";
        }
        conditions= new ArrayList<PriceWarningCondition>();
        this.context= context;
        // Codes are compared as exact strings, so "0177" or " 177" does not match 177. For
        // example, "185" gives level 3, while "41" and "" give level 2. The level list covers 177,
        // 178, 185 and 169, which also pick non-yuan units. It also covers codes such as 73 and
        // 176, which still use yuan.
        if(String.valueOf(177).equals(this.conditionCode) 
                || String.valueOf(178).equals(this.conditionCode) 
                || String.valueOf(176).equals(this.conditionCode) 
                || String.valueOf(73).equals(this.conditionCode) 
                || String.valueOf(179).equals(this.conditionCode) 
                || String.valueOf(180).equals(this.conditionCode) 
                || String.valueOf(181).equals(this.conditionCode) 
                || String.valueOf(182).equals(this.conditionCode) 
                || String.valueOf(186).equals(this.conditionCode) 
                || String.valueOf(188).equals(this.conditionCode) 
                || String.valueOf(189).equals(this.conditionCode) 
                || String.valueOf(170).equals(this.conditionCode) 
                || String.valueOf(185).equals(this.conditionCode) 
                || String.valueOf(171).equals(this.conditionCode) 
                || String.valueOf(169).equals(this.conditionCode)){
            this.level = 3;
        } else{
            this.level= 2;
        }
    }

    /*
     * 获取条件（类）列表
     */
    public List<PriceWarningCondition> getConditions() {
        // The list is cleared first, so every call returns the same six conditions, with indexes
        // 0 to 5. Code 41 is checked first,
        // and any code not matched falls back to yuan.
        conditions.clear();
        // The branches exclude each other. For example, "177" reaches the Hong Kong branch, "169"
        // the dollar one, and "73" the yuan one. Code 41 is not in the level-3 list, so it gets
        // the sell titles at level 2.
        if(String.valueOf(41).equals(conditionCode)){
            buildSellConditions();
        }else if(String.valueOf(177).equals(conditionCode) 
                || String.valueOf(178).equals(conditionCode)){
            buildHongKongConditions();
        }else if(String.valueOf(185).equals(conditionCode) 
                || String.valueOf(169).equals(conditionCode)){
            buildDollarConditions();
        } else {
            buildYuanConditions();
        }
        // The field itself is returned, so the next getConditions call clears and refills a list a
        // caller already holds.
        return conditions;
    }

    /**
     * Fixed by the constructor, so it is always 3 or 2 and does not depend on getConditions.
     */
    public int getLevel() {
        return level;
    }

    
    
    /*
     * 初始化条件
     */
    private void buildYuanConditions(){
        // Rows 0 and 1 are titles one and two in yuan. Rows 2 to 5 are titles three to six with
        // the percent symbol. The other builders keep this order and change only the first two
        // units, or for sell the first two titles.
        Resources resources= context.getResources();
        PriceWarningCondition condition;
        // Each index equals the row's position in the list, so a caller can use getIndex or the
        // list position interchangeably.
        condition= new PriceWarningCondition(resources.getString(R.string.price_warning_condition_1), 
                resources.getString(R.string.price_warning_condition_unit_yuan), 0);
        conditions.add(condition);
        condition= new PriceWarningCondition(resources.getString(R.string.price_warning_condition_2), 
                resources.getString(R.string.price_warning_condition_unit_yuan), 1);
        conditions.add(condition);
        condition= new PriceWarningCondition(resources.getString(R.string.price_warning_condition_3), 
                resources.getString(R.string.price_warning_condition_symbol_percent), 2);
        conditions.add(condition);
        condition= new PriceWarningCondition(resources.getString(R.string.price_warning_condition_4), 
                resources.getString(R.string.price_warning_condition_symbol_percent), 3);
        conditions.add(condition);
        condition= new PriceWarningCondition(resources.getString(R.string.price_warning_condition_5), 
                resources.getString(R.string.price_warning_condition_symbol_percent), 4);
        conditions.add(condition);
        condition= new PriceWarningCondition(resources.getString(R.string.price_warning_condition_6), 
                resources.getString(R.string.price_warning_condition_symbol_percent), 5);
        conditions.add(condition);
    }
    /*
     * 初始化条件
     */
    private void buildDollarConditions(){
        // Same rows as the yuan list, with the dollar unit on rows 0 and 1. This builder is picked
        // for codes 185 and 169.
        Resources resources= context.getResources();
        PriceWarningCondition condition;
        condition= new PriceWarningCondition(resources.getString(R.string.price_warning_condition_1), 
                resources.getString(R.string.price_warning_condition_unit_dollor), 0);
        conditions.add(condition);
        condition= new PriceWarningCondition(resources.getString(R.string.price_warning_condition_2), 
                resources.getString(R.string.price_warning_condition_unit_dollor), 1);
        conditions.add(condition);
        condition= new PriceWarningCondition(resources.getString(R.string.price_warning_condition_3), 
                resources.getString(R.string.price_warning_condition_symbol_percent), 2);
        conditions.add(condition);
        condition= new PriceWarningCondition(resources.getString(R.string.price_warning_condition_4), 
                resources.getString(R.string.price_warning_condition_symbol_percent), 3);
        conditions.add(condition);
        condition= new PriceWarningCondition(resources.getString(R.string.price_warning_condition_5), 
                resources.getString(R.string.price_warning_condition_symbol_percent), 4);
        conditions.add(condition);
        condition= new PriceWarningCondition(resources.getString(R.string.price_warning_condition_6), 
                resources.getString(R.string.price_warning_condition_symbol_percent), 5);
        conditions.add(condition);
    }
    /*
     * 初始化条件
     */
    private void buildHongKongConditions(){
        // Same rows as the yuan list, with the Hong Kong dollar unit on rows 0 and 1. This builder
        // is picked for codes 177 and 178.
        Resources resources= context.getResources();
        PriceWarningCondition condition;
        condition= new PriceWarningCondition(resources.getString(R.string.price_warning_condition_1), 
                resources.getString(R.string.price_warning_condition_unit_HongKong_dollor), 0);
        conditions.add(condition);
        condition= new PriceWarningCondition(resources.getString(R.string.price_warning_condition_2), 
                resources.getString(R.string.price_warning_condition_unit_HongKong_dollor), 1);
        conditions.add(condition);
        condition= new PriceWarningCondition(resources.getString(R.string.price_warning_condition_3), 
                resources.getString(R.string.price_warning_condition_symbol_percent), 2);
        conditions.add(condition);
        condition= new PriceWarningCondition(resources.getString(R.string.price_warning_condition_4), 
                resources.getString(R.string.price_warning_condition_symbol_percent), 3);
        conditions.add(condition);
        condition= new PriceWarningCondition(resources.getString(R.string.price_warning_condition_5), 
                resources.getString(R.string.price_warning_condition_symbol_percent), 4);
        conditions.add(condition);
        condition= new PriceWarningCondition(resources.getString(R.string.price_warning_condition_6), 
                resources.getString(R.string.price_warning_condition_symbol_percent), 5);
        conditions.add(condition);
    }
    /*
     * 初始化条件/卖出
     */
    private void buildSellConditions(){
        // Rows 0 and 1 take the two sell titles, still in yuan. Rows 2 to 5 match every other
        // builder. This builder is picked only for code 41.
        Resources resources= context.getResources();
        PriceWarningCondition condition;
        condition= new PriceWarningCondition(resources.getString(R.string.sell_price_warning_condition_1), 
                resources.getString(R.string.price_warning_condition_unit_yuan),0);
        conditions.add(condition);
        condition= new PriceWarningCondition(resources.getString(R.string.sell_price_warning_condition_2), 
                resources.getString(R.string.price_warning_condition_unit_yuan), 1);
        conditions.add(condition);
        condition= new PriceWarningCondition(resources.getString(R.string.price_warning_condition_3), 
                resources.getString(R.string.price_warning_condition_symbol_percent), 2);
        conditions.add(condition);
        condition= new PriceWarningCondition(resources.getString(R.string.price_warning_condition_4), 
                resources.getString(R.string.price_warning_condition_symbol_percent), 3);
        conditions.add(condition);
        condition= new PriceWarningCondition(resources.getString(R.string.price_warning_condition_5), 
                resources.getString(R.string.price_warning_condition_symbol_percent),4);
        conditions.add(condition);
        condition= new PriceWarningCondition(resources.getString(R.string.price_warning_condition_6), 
                resources.getString(R.string.price_warning_condition_symbol_percent), 5);
        conditions.add(condition);
    }
}
