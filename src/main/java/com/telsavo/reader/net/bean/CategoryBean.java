/*
 * Public-field record of one book category: a type, an id, a name, an extra text field and a sort
 * number.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

/**
 * 书籍分类信息实体
 */
public class CategoryBean implements Serializable{

	private static final long serialVersionUID = -1301968675284786135L;

	//类型
	public int type;
	//分类ID
	public int cateId;
	//分类名
	public String cateName;
	//扩展字段
	public String ext1;
	//排序
	public int ordernum;
}
