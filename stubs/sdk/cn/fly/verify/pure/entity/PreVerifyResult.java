// Stand-in for FlyVerify's cn.fly.verify.pure.entity.PreVerifyResult: the masked number, the operator and the
// operator's privacy terms shown before one-click login.
package cn.fly.verify.pure.entity;

public class PreVerifyResult {
    private final String securityPhone;
    private final String operator;
    private final UiElement uiElement;

    public PreVerifyResult(String securityPhone, String operator, UiElement uiElement) {
        this.securityPhone = securityPhone;
        this.operator = operator;
        this.uiElement = uiElement;
    }

    public String getSecurityPhone() {
        return securityPhone;
    }

    public String getOperator() {
        return operator;
    }

    public UiElement getUiElement() {
        return uiElement;
    }
}
