package app.main.reader.net.request

import app.net.api.SimpleResponseCallback

/**
 * The role-card sources take the usual SimpleResponseCallback under this name.
 */
typealias NetCallback<T> = SimpleResponseCallback<T>
