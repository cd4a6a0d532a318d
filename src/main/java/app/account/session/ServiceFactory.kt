/*
 * Supplies the event sink and account service used by session code.
 */
package app.account.session

interface ServiceFactory {
    fun getEventSink(): EventSink

    fun getAccountService(): AccountService
}
