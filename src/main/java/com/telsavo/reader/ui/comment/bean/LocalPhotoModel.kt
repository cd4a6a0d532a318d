/*
 * Declares a PhotoModel subtype constructed from an integer index.
 */
package com.telsavo.reader.ui.comment.bean

import com.telsavo.reader.net.bean.PhotoModel

class LocalPhotoModel(index: Int) : PhotoModel()
