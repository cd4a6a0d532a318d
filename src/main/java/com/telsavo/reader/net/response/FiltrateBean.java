/*
 * Serializable filter option with a display name, a parameter name/value pair, and nested
 * sub-options forming a tree.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;
import java.util.ArrayList;

public class FiltrateBean implements Serializable {
	
	public String name;
	public String paramName;
	public String paramValue;
	public ArrayList<FiltrateBean> subApiFiltrateOptions; // 筛选的数组
}
