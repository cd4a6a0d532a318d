/*
 * Creates a new EventPoster and AccountServiceImpl on every call and passes the host only to the
 * poster.
 */
package app.account.session

class ServiceFactoryImpl(
    private val host: Any?,
) : ServiceFactory {

    override fun getEventSink(): EventSink {
        return EventPoster(host)
    }

    override fun getAccountService(): AccountService {
        return AccountServiceImpl()
    }
}
