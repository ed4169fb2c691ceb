/*
 * Configures the shared agreement-signing component for one request: after the base class
 * inflates, it sets frame 3067 and page 20416 and registers itself as the sign listener.
 * getRequestText fills a CryptoHelper, made for four control ids, with the contract's product
 * code, an empty value, the company code and the sign flag, in the same order as those ids, and
 * returns its build output. When signData.contract is null or not a ContractInfo, it returns an
 * empty string instead. Both sign callbacks return true.
 */
package com.evtanix.android.component.xinan;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.component.BaseAgreement;
import com.evtanix.optimize.ContractInfo;
import com.evtanix.optimize.CryptoFactory;
import com.evtanix.optimize.CryptoHelper;

/**
 * @description 电子签约
 */
public class XNEContractAgreement extends BaseAgreement implements BaseAgreement.OnSignListener {
	
	private CryptoHelper requestEncoder = CryptoFactory.create(new int[]{36676, 36752, 36685, 32657});
	
	public XNEContractAgreement(Context context) {
		super(context);
	}
	
	public XNEContractAgreement(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * 签署请求的参数初始化
	 */
	private void initRequestParams(){
		requestFrameId = 3067;
		requestPageId = 20416; 
		setOnSignListener(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initRequestParams();
	}

	@Override
	protected String getRequestText() {
		String requestText = "";
		if(signData.contract != null && signData.contract instanceof ContractInfo) {
			ContractInfo contractInfo = (ContractInfo)signData.contract;
			requestEncoder.setValues(new String[]{contractInfo.productCode, "",contractInfo.companyCode, signData.signFlag + ""});
			requestText = requestEncoder.build();
		}
		return requestText;
	}

	@Override
	public boolean onSignSuccess() {
		return true;
	}

	@Override
	public boolean onSignFail() {
		return true;
	}
	
}
