/*
 * Serializable response with a single public int, lType, which is read and written directly
 * without accessors.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;

public class ScancodeAccountResponse implements Serializable {

	private static final long serialVersionUID = -5343954941871932231L;
	public int lType;
}
