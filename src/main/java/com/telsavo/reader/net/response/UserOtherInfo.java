/*
 * Serializable holder for three server-supplied strings: a recharge notice, a top notice and a top
 * link URL, each with a plain getter and setter and no checks.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;

public class UserOtherInfo
  implements Serializable
{
  private String rechargeNotice;
  private String topLinkUrl;
  private String topNotice;
  
  public String getRechargeNotice()
  {
    return rechargeNotice;
  }
  
  public String getTopLinkUrl()
  {
    return topLinkUrl;
  }
  
  public String getTopNotice()
  {
    return topNotice;
  }
  
  public void setRechargeNotice(String rechargeNotice)
  {
    this.rechargeNotice = rechargeNotice;
  }
  
  public void setTopLinkUrl(String topLinkUrl)
  {
    this.topLinkUrl = topLinkUrl;
  }
  
  public void setTopNotice(String topNotice)
  {
    this.topNotice = topNotice;
  }
}
