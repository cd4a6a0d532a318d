/*
 * Serializable mock-rule record holding a name, request URL, open flag, rule status and parameter
 * map. JalneTroRuleBean extends it with a response code and result body, and that subclass's
 * toString reads these fields through the getters here.
 */
package com.telsavo.nettools.source.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SimpleJalneTroRuleBean implements Serializable {
    public static final int IS_OPEN = 1;
    /**
     * 规则名字
     */
    private String name;
    /**
     * 规则开启状态（1是开启，0是不开启）
     */
    private int openStatus;
    private int ruleStatus;
    /**
     * 规则的参数和参数值
     */
    private Map<String, String> paramsMap = new HashMap();
    /**
     * 规则里的请求URL
     */
    private String url;

    public String getName() {
        return this.name;
    }

    public int getOpenStatus() {
        return this.openStatus;
    }

    public Map<String, String> getParamsMap() {
        return this.paramsMap;
    }

    public int getRuleStatus() {
        return this.ruleStatus;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isOpen() {
        // Compares against the literal 1, which equals IS_OPEN. The default 0 and any other value
        // count as closed.
        return getOpenStatus() == 1;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }

    public void setParamsMap(Map<String, String> paramsMap) {
        this.paramsMap = paramsMap;
    }

    public void setRuleStatus(int ruleStatus) {
        this.ruleStatus = ruleStatus;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "SimpleJalneTroRuleBean{url='" + this.url + '\'' + ", name='" + this.name + '\'' + ", ruleStatus=" + this.ruleStatus + ", openStatus=" + this.openStatus + ", paramsMap=" + this.paramsMap + '}';
    }
}
