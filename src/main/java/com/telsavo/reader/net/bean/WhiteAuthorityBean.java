/*
 * Serializable bean carrying one boolean flag, addRecThread, read and written through its accessor
 * pair; it is false until set.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class WhiteAuthorityBean implements Serializable{

    private static final long serialVersionUID = -8394540100827338621L;
    /**
     * 当前书籍是否加过推荐池，true 已加过，false 未加过
     */
    private boolean addRecThread;

    public boolean isAddRecThread() {
        return addRecThread;
    }

    public void setAddRecThread(boolean addRecThread) {
        this.addRecThread = addRecThread;
    }
}
