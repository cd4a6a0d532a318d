/*
 * Serializable holder for startup data: an image URL and a link URL, book, forum and thread ids,
 * an action code, page-jump info and forum search keywords, plus a nested SwitchControl. All
 * fields are private behind plain accessors, and only the two toString methods add any logic.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;

public class StartUpBean
  implements Serializable
{
  private String forumSearchKeywords;
  private String pageJumpInfo;
  private int spAction;
  private int spBookId;
  private long spForumId;
  private String spImgUrl;
  private String spLinkUrl;
  private long spThreadId;
  /**
   * May be null; toString prints an empty value in that case rather than the word null.
   */
  private StartUpBean.SwitchControl switchControl;
  
  public String getForumSearchKeywords()
  {
    return forumSearchKeywords;
  }
  
  public String getPageJumpInfo()
  {
    return pageJumpInfo;
  }
  
  public int getSpAction()
  {
    return spAction;
  }
  
  public int getSpBookId()
  {
    return spBookId;
  }
  
  public long getSpForumId()
  {
    return spForumId;
  }
  
  public String getSpImgUrl()
  {
    return spImgUrl;
  }
  
  public String getSpLinkUrl()
  {
    return spLinkUrl;
  }
  
  public long getSpThreadId()
  {
    return spThreadId;
  }
  
  public StartUpBean.SwitchControl getSwitchControl()
  {
    return switchControl;
  }
  
  public void setForumSearchKeywords(String forumSearchKeywords)
  {
    this.forumSearchKeywords = forumSearchKeywords;
  }
  
  public void setPageJumpInfo(String pageJumpInfo)
  {
    this.pageJumpInfo = pageJumpInfo;
  }
  
  public void setSpAction(int spAction)
  {
    this.spAction = spAction;
  }
  
  public void setSpBookId(int spBookId)
  {
    this.spBookId = spBookId;
  }
  
  public void setSpForumId(long spForumId)
  {
    this.spForumId = spForumId;
  }
  
  public void setSpImgUrl(String spImgUrl)
  {
    this.spImgUrl = spImgUrl;
  }
  
  public void setSpLinkUrl(String spLinkUrl)
  {
    this.spLinkUrl = spLinkUrl;
  }
  
  public void setSpThreadId(long spThreadId)
  {
    this.spThreadId = spThreadId;
  }
  
  public void setSwitchControl(StartUpBean.SwitchControl switchControl)
  {
    this.switchControl = switchControl;
  }
  
  @Override
  public String toString()
  {
    // Debug string in which every String field is quoted except pageJumpInfo. With switchControl
    // null the text ends in "switchControl=}", and otherwise the nested toString output is spliced
    // in.
    return "StartUpBean{spImgUrl='" + spImgUrl + '\'' + ", spBookId=" + spBookId + ", spLinkUrl='" + spLinkUrl + '\'' + ", forumSearchKeywords='" + forumSearchKeywords + '\'' + ", spForumId=" + spForumId + ", spThreadId=" + spThreadId + ", spAction=" + spAction + ", pageJumpInfo=" + pageJumpInfo + ", switchControl=" + (switchControl == null ? "" : switchControl.toString()) + '}';
  }
  
  /**
   * Nested serializable holder for a single integer switch; no meaning is given to its values in
   * this class.
   */
  public static class SwitchControl
    implements Serializable
  {
    private int passwdSwitch;
    
    public int getPasswdSwitch()
    {
      return passwdSwitch;
    }
    
    public void setPasswdSwitch(int passwdSwitch)
    {
      this.passwdSwitch = passwdSwitch;
    }
    
    @Override
    public String toString()
    {
      // With passwdSwitch set to 1 this yields SwitchControl{passwdSwitch=1}.
      return "SwitchControl{passwdSwitch=" + passwdSwitch + '}';
    }
  }
}
