/*
 * Receives WeChat Pay results. onCreate and onNewIntent pass the intent to the SDK, which calls
 * onResp, and only pay responses are acted on, each ending in finish. On success, a PayResp has
 * its extData classified by text or prefix. buildPayResult and the parse helpers turn that into a
 * PayCheckParams, which goes to PayHelper.dispatchPayResult. Cancel and every other error code go
 * through onPayFailed to PayHelper.postRechargeEventIfPending instead.
 */
package com.telsavo.reader.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.pay.poll.PayHelper;
import app.pay.params.PayCheckParams;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	public IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, null);
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		PushAutoTrackHelper.onNewIntent(this, intent);
		super.onNewIntent(intent);
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	/**
	 * Requests are ignored, and the activity does not finish here.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if(ConstantsAPI.COMMAND_PAY_BY_WX == resp.getType()) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
				onPayFailed(resp);
				break;
			case BaseResp.ErrCode.ERR_OK:
				boolean isDynamicPay = false;
				String extData = null;
				// A success response that is not a PayResp dispatches nothing. It still shows the
				// success toast, because isDynamicPay stays false.
				if (resp instanceof PayResp) {
					extData = ((PayResp) resp).extData;
					// buildPayResult tests the flags in the order red packet, dynamic,
					// recharge-and-buy, so the first true one decides the type. RedPacket must
					// match extData exactly, while the other two are prefixes.
					boolean isRedPacket = !TextUtils
							.isEmpty(extData) && extData
							.equals("RedPacket");
					isDynamicPay = !TextUtils.isEmpty(extData) && extData.startsWith("DynamicPay:");
					boolean isRechargeAndBuyDynamicPay = !TextUtils.isEmpty(extData) && extData.startsWith("RechargeAndBuy:");
					PayHelper.dispatchPayResult(buildPayResult(
							isRechargeAndBuyDynamicPay, isRedPacket, isDynamicPay, extData));
				}
				// Dynamic payments get no success toast from this activity.
				if (!isDynamicPay) {
					Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				onPayFailed(resp);
				Toast.makeText(this, "支付失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			}
			finish();
		}
	}

	/**
	 * Reached for user cancel and for every other non-OK code alike, so both lead to the same
	 * pending-recharge check.
	 */
	public final void onPayFailed(BaseResp resp) {
		PayHelper.postRechargeEventIfPending();
	}

	/**
	 * 构建支付结果
	 * 
	 * @param isRechargeAndBuy
	 *            是否为充值并购买
	 * @param isRedPacket
	 *            是否为红包支付
	 * @param isDynamicPay
	 *            是否为动态支付
	 * @param value
	 *            额外传递参数
	 * @return 支付结果
	 */
	public final PayCheckParams buildPayResult(boolean isRechargeAndBuy, boolean isRedPacket, boolean isDynamicPay, String value) {
		// Type 1 is the default. If parsing throws, the last assigned PayCheckParams is still returned,
		// possibly with only some params set.
		PayCheckParams result = new PayCheckParams(1);
		try {
			if (isRedPacket) {
				result = new PayCheckParams(3);
			}else if (isDynamicPay) {
				result = new PayCheckParams(4);
				parseThreeParams(value, result);
			} else if (isRechargeAndBuy) {
				result = new PayCheckParams(2);
				parseTwoParams(value, result);
			} else {
				// Plain extData "1" takes PayHelper.payExtra.
				if ("1".equals(value)) {
					result = new PayCheckParams(6, PayHelper.payExtra);
				}else if (value != null && value.startsWith("RewardId:")) {
					result.setRewardId(value.substring(9));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * DynamicPay: is 11 characters. For DynamicPay:a=12&b=34&c=5 the remainder splits into book
	 * 12, chapter 34 and pay 5. Keys are not checked, only their order counts. With nothing after
	 * the prefix or fewer than three pairs, result stays untouched, and extra pairs are ignored.
	 */
	public final void parseThreeParams(String value, PayCheckParams result) {
		if (value.length() > 11) {
			String[] array = value.substring(11).split("&");
			if (array.length >= 3) {
				result.setBookId(parseIntValue(array[0]));
				result.setChapterId(parseIntValue(array[1]));
				result.setPayId(parseIntValue(array[2]));
			}
		}
	}

	/**
	 * Parses the text after the first =. With no = the index is -1, so the whole string is parsed,
	 * and 7 gives 7. Non-numeric text throws NumberFormatException, which buildPayResult's catch
	 * absorbs when called from there.
	 */
	public final int parseIntValue(String str) {
		return Integer.parseInt(str.substring(str.indexOf("=") + 1));
	}

	/**
	 * RechargeAndBuy: is 15 characters, so RechargeAndBuy:a=12&b=34 sets book 12 and chapter 34.
	 * The same length, count and order rules as parseThreeParams apply, with two pairs.
	 */
	public final void parseTwoParams(String value, PayCheckParams result) {
		if (value.length() > 15) {
			String[] array = value.substring(15).split("&");
			if (array.length >= 2) {
				result.setBookId(parseIntValue(array[0]));
				result.setChapterId(parseIntValue(array[1]));
			}
		}
	}
}
