/*
 * Groups the two sides of a cloud shelf sync: clientBookIdTimes holds book ids with their shelf
 * times as ClientBookIdTime entries, and serverBookInfos holds ServerBookInfo entries. Both lists
 * are stored and returned by reference and stay null until set.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

public class CloudShelfBean implements Serializable{


    private static final long serialVersionUID = 308350072276525613L;
    private List<ClientBookIdTime> clientBookIdTimes;
    private List<ServerBookInfo> serverBookInfos;

    public List<ClientBookIdTime> getClientBookIdTimes() {
        return clientBookIdTimes;
    }

    public List<ServerBookInfo> getServerBookInfos() {
        return serverBookInfos;
    }

    public void setClientBookIdTimes(List<ClientBookIdTime> clientBookIdTimes) {
        this.clientBookIdTimes = clientBookIdTimes;
    }

    public void setServerBookInfos(List<ServerBookInfo> serverBookInfos) {
        this.serverBookInfos = serverBookInfos;
    }
}
