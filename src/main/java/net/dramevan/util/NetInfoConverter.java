/*
 * Turns captured request records and web page performance beans into the list rows (NetInfoItem)
 * the tool shows, and maps between the record, bean and summary forms. A request bean's row id is
 * its request id with a type-specific prefix from getTypePrefix in front, so ids built here can be
 * passed back to NetMonitor.openNetworkDetail. Request lists are prepared as a batch first, then
 * bean by bean, before conversion. Web beans are converted directly. A null input list gives an
 * empty list rather than null.
 */
package net.dramevan.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsavo.nettools.source.model.CommonNetInfoBean;
import com.telsavo.nettools.source.model.NetInfoBean;
import com.telsavo.nettools.source.model.WebViewPerformanceBean;

import app.tools.common.model.NetInfoItem;
import app.tools.monitor.capture.model.NetRecord;
import app.jalnetro.NetToolsHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NetInfoConverter {

    public static List<NetInfoItem> convertNetInfos(List<NetInfoBean> beans) {
        List<NetInfoItem> result = new ArrayList<>();
        if (beans == null) {
            return result;
        }
        // 构建java对象
        NetBeanUtils.prepareAll(beans);
        // The batch preparation above runs once over the whole list before any bean is converted.
        // NetRecorder.prepare then runs on each bean just before toNetInfoItem reads its messages,
        // and output order matches input order.
        for (NetInfoBean bean : beans) {
            NetRecorder.prepare(bean);
            result.add(toNetInfoItem(bean));

        }
        return result;
    }

    /**
     * Only net-info types 3 and 1 have a prefix. Type 3 takes the first element of NetToolsHub's
     * module info, and type 1 takes "net_tool_library" from NetMonitor.getLibraryInfo. Any other
     * type returns null.
     */
    public static String getTypePrefix(NetInfoBean bean) {
        String prefix = null;
        switch (bean.getNetInfoType()) {
            case 3:
                prefix = NetToolsHub.getInstance().getModuleInfo().first;
                break;
            case 1:
                prefix = NetMonitor.getInstance().getLibraryInfo().first;
                break;
        }
        return prefix;
    }

    public static List<NetInfoItem> convertWebPerformance(List<WebViewPerformanceBean> listAll) {
        List<NetInfoItem> result = new ArrayList<>();
        if (listAll == null) {
            return result;
        }
        for (WebViewPerformanceBean bean : listAll) {
            result.add(toWebItem(bean));
        }
        return result;
    }

    /**
     * If Gson throws on the input, the trace is printed and the empty map created first is
     * returned.
     */
    public static HashMap<String, String> parseJsonMap(String beanObjects) {
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            hashMap = new Gson().fromJson(beanObjects, new TypeToken<HashMap<String, String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * Copies the record's timing, header, body and timeout fields into a new bean and marks it as
     * type 1, so getTypePrefix later gives it the "net_tool_library" prefix.
     */
    public static NetInfoBean fromRecord(NetRecord record) {
        NetInfoBean bean = new NetInfoBean();
        bean.setContentType(record.getContentType());
        bean.setCostTime(record.getCostTime());
        bean.setCreateTime(record.getCreateTime());
        bean.setHost(record.getHost());
        bean.setMethod(record.getMethod());
        bean.setRebootId(record.getRebootId());
        bean.setUrl(record.getUrl());
        bean.setRequestBodyMap(record.getRequestBodyMap());
        bean.setRequestId(record.getRequestId());
        bean.setStatus(record.getStatus());
        bean.setSize(record.getSize());
        bean.setResponseBody(record.getResponseBody());
        bean.setTimeConnect(record.getTimeConnect());
        bean.setTimeDNS(record.getTimeDNS());
        bean.setTimeTotal(record.getTimeTotal());
        bean.setRequestHeadersMap(record.getRequestHeadersMap());
        bean.setResponseHeadersMap(record.getResponseHeadersMap());
        bean.setRequestBodyMap(record.getRequestBodyMap());
        bean.setTimeRequestBody(record.getTimeRequestBody());
        bean.setTimeRequestHeaders(record.getTimeRequestHeaders());
        bean.setTimeResponseBody(record.getTimeResponseBody());
        bean.setTimeResponseHeaders(record.getTimeResponseHeaders());
        bean.setTimeSecureConnect(record.getTimeSecureConnect());
        bean.setReadTimeoutMillis(record.getReadTimeoutMillis());
        bean.setConnectTimeoutMillis(record.getConnectTimeoutMillis());
        bean.setWriteTimeoutMillis(record.getWriteTimeoutMillis());
        bean.setNetInfoType(1);
        bean.setHostAddress(record.getHostAddress());
        return bean;
    }

    /**
     * Keeps only the summary fields. The bean's request id becomes the summary id, with no type
     * prefix added.
     */
    public static CommonNetInfoBean toCommonNetInfo(NetInfoBean bean) {
        CommonNetInfoBean info = new CommonNetInfoBean();
        info.setCreateTime(bean.getCreateTime());
        info.setUrl(bean.getUrl());
        info.setId(bean.getRequestId());
        info.setStatus(bean.getStatus());
        info.setSize(bean.getSize());
        info.setTimeTotal(bean.getTimeTotal());
        info.setNetInfoType(bean.getNetInfoType());
        return info;
    }


    public static NetInfoItem toNetInfoItem(NetInfoBean commonNetInfoBean) {
        NetInfoItem item = new NetInfoItem();
        item.setTime(commonNetInfoBean.getCreateTime());
        // The id carries the type prefix so it can be routed back. A type-1 bean with request id
        // 42 gets "net_tool_library42", which NetMonitor.tryOpenLibrary splits back into detail id
        // "42".
        item.setId(getTypePrefix(commonNetInfoBean) + commonNetInfoBean.getRequestId());
        // The row type comes from NetMonitor's library info for every request bean, whatever its
        // net-info type.
        item.setType(NetMonitor.getInstance().getLibraryInfo().first);
        item.setContent(commonNetInfoBean.getMainMessage());
        // The detail text is the basic message followed directly by the detail message, with no
        // separator.
        item.setDetail(commonNetInfoBean.getBasicMessage() + commonNetInfoBean.getDetailMessage());
        return item;
    }

    public static NetInfoItem toWebItem(WebViewPerformanceBean bean) {
        NetInfoItem item = new NetInfoItem();
        item.setTime(bean.getCreateTime());
        // Web rows use the bean's numeric id as text with no prefix, and take their type from the
        // web monitor's library info.
        item.setId(String.valueOf(bean.getId()));
        item.setType(NetMonitor.getInstance().getWebLibraryInfo().first);
        item.setContent(bean.getMainMessage());
        item.setDetail(bean.getBasicMessage() + bean.getDetailMessage());
        return item;
    }
}
