/*
 * Carries the same four fields as OperationIcon, in a different declaration order, with plain
 * accessors and no checks. The two classes share no type, so code handling both must treat them
 * separately.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;

public class OperationWindows implements Serializable{
	private String uniqueId;
	private String pageJumpInfo;
	private boolean repeat;
	private String imageUrl;
	
	public String getUniqueId() {
		return uniqueId;
	}
	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}
	public String getPageJumpInfo() {
		return pageJumpInfo;
	}
	public void setPageJumpInfo(String pageJumpInfo) {
		this.pageJumpInfo = pageJumpInfo;
	}
	public boolean isRepeat() {
		return repeat;
	}
	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
}
