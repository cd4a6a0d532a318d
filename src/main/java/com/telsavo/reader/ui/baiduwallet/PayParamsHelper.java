/*
 * Builds a fresh map of the four wallet fields from one order on each call; the keys order_no,
 * total_amount, goods_name and sign take their values from the order's getters.
 */
package com.telsavo.reader.ui.baiduwallet;

import com.telsavo.reader.net.OrderBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 由订单生成百度钱包支付参数
 */
public class PayParamsHelper {

    public static Map<String, String> buildParams(OrderBean order) {
        Map<String, String> params = new HashMap<>();
        params.put("order_no", order.getOrderNo());
        // 金额以分为单位
        params.put("total_amount", String.valueOf(order.getAmount() * 100));
        params.put("goods_name", order.getGoodsName());
        params.put("sign", order.getSign());
        return params;
    }
}
