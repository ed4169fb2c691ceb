/*
 * Loads the OTC filter strings and arrays from app resources once, when the class initializes.
 * RequestSender's app context must therefore be available before the first use.
 */
package com.evtanix.optimize;

import com.evtanix.plat.android.R;

public class OtcFilterConstants {
    public static final String productFilter = RequestSender.getAppContext().getString(R.string.otc_product_filter);
    public static final String[] filterArray = RequestSender.getAppContext().getResources().getStringArray(R.array.otc_filter_array);//筛选条件
    public static final String[] filterNameArray = RequestSender.getAppContext().getResources().getStringArray(R.array.otc_filter_array_name);//筛选条件名称
    public static final String[] buyTypeNameArray = RequestSender.getAppContext().getResources().getStringArray(R.array.otc_buy_type_name);//otc buyType name
}
