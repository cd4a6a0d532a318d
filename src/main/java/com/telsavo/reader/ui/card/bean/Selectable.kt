/*
 * Base giving subclasses a mutable selection flag that starts unselected.
 */
package com.telsavo.reader.ui.card.bean

open class Selectable {
    var isSelected = false
}
