/*
 * Carries one permission flag, addRecThread, which reads false until set, so an unset flag looks
 * the same as a denied one.
 */
package com.telsavo.reader.net.modle;

import java.io.Serializable;

/** 白名单权限. */
@SuppressWarnings("serial")
public class WhiteAuthorityBean implements Serializable {

    /** 是否可添加推荐帖 */
    private boolean addRecThread;


    public boolean isAddRecThread() {
        return addRecThread;
    }

    public void setAddRecThread(boolean addRecThread) {
        this.addRecThread = addRecThread;
    }
}
