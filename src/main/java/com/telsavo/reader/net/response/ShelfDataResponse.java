/*
 * Serializable wrapper around the list of ShelfBookBean entries returned under lastChapterList.
 */
package com.telsavo.reader.net.response;

import com.telsavo.reader.net.bean.ShelfBookBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShelfDataResponse
  implements Serializable
{
  public ArrayList<ShelfBookBean> lastChapterList;
}
