// Stand-in for Baidu OAuth SDK's com.baidu.oauth.sdk.dto.BdOauthDTO: the request of one authorization.
package com.baidu.oauth.sdk.dto;

public class BdOauthDTO {
    public int oauthType;
    public String state;
}
