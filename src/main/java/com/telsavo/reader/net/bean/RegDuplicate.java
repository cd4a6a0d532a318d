/*
 * Holds two strings, img and nkm, behind plain getters and setters with no other logic.
 */
package com.telsavo.reader.net.bean;

public class RegDuplicate {

	private String img;
	private String nkm;
	

	public String getImg() {
		return img;
	}

	public String getNkm() {
		return nkm;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setNkm(String nkm) {
		this.nkm = nkm;
	}

}
