/*
 * Callback interface handing a finished list of strings to implementers.
 */
package app.model2

interface StringListCallback {
    fun onStringsReady(result: List<String>)
}
