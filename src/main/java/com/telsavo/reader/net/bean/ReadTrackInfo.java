/*
 * Holds one page of ReadTrackBean results as public fields, with hasNext, pageNum and pageSize
 * beside the list.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

public class ReadTrackInfo implements Serializable{
	
	public boolean hasNext;
	public int pageNum;
	public int pageSize;
	public List<ReadTrackBean> resultList;

}
