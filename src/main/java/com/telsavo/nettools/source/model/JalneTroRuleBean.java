package com.telsavo.nettools.source.model;

/**
 * Mock rule that adds a stored response code and result body to the URL, name, status flags and
 * params inherited from SimpleJalneTroRuleBean.
 */
public class JalneTroRuleBean extends SimpleJalneTroRuleBean {
    /**
     * 自定义的请求码
     */
    private int responseCode;
    /**
     * 存放响应结果
     */
    private String result;

    public int getResponseCode() {
        return this.responseCode;
    }

    public String getResult() {
        return this.result;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "JalneTroRuleBean{url='" + getUrl() + '\'' + ", name='" + getName() + '\'' + ", ruleStatus=" + getRuleStatus() + ", openStatus=" + getOpenStatus() + ", result='" + this.result + '\'' + ", responseCode=" + this.responseCode + ", paramsMap=" + getParamsMap() + '}';
    }
}
