/*
 * Pairs the query string q with its list r of SearchAssociationBean items; both start null, so an
 * unset list is null rather than empty.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索联想词接口的model类
 */
public class SearchAssociationResponse implements Serializable {

	private static final long serialVersionUID = -2069875772484819093L;
	private String q;
	private List<SearchAssociationBean> r;
    
    public String getQ() {
        return q;
    }
    public List<SearchAssociationBean> getR() {
        return r;
    }
    public void setQ(String q) {
        this.q = q;
    }
    public void setR(List<SearchAssociationBean> r) {
        this.r = r;
    }
    
}
