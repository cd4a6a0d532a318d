/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.telsavo.reader.net.bean;

public class GrabTreasureBean {
}
