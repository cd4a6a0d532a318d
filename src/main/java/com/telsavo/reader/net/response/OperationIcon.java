/*
 * Serializable holder for an id, page-jump info, image URL and a repeat flag, each read and
 * written through plain accessors with no checks. The Strings start null and repeat starts false
 * until set.
 */
package com.telsavo.reader.net.response;

import java.io.Serializable;

public class OperationIcon implements Serializable {
	private String uniqueId;
	private String pageJumpInfo;
	private String imageUrl;
	private boolean repeat;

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

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public boolean isRepeat() {
		return repeat;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}
	
}
