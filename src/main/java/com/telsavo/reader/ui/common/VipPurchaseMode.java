package com.telsavo.reader.ui.common;

/**
 * What the confirm button of ActivityVip does: buy membership with the balance, or recharge.
 */
enum VipPurchaseMode {
	BUY_VIP, RECHARGE_MONEY
}
