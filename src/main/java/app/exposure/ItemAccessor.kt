/*
 * Gives position-based access to ExposureHolderData for a list of items.
 */
package app.exposure

interface ItemAccessor{
    fun getItemAt(position:Int):ExposureHolderData
}
