/*
 * Serializable holder splitting category lists into male and female groups, filled by public field
 * assignment.
 */
package com.telsavo.reader.net.response;

import com.telsavo.reader.net.bean.CategoryBean;

import java.io.Serializable;
import java.util.List;

public class FirstCategoryResponse implements Serializable {
	public List<CategoryBean> male;
	public List<CategoryBean> female;
}
