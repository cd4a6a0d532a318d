/*
 * Groups sign-task handling under one object whose entry point takes a nullable bean.
 */
package app.shelf.home

import com.telsavo.reader.net.bean.ToSignTaskBean

object SignTaskHandler {

    fun handleSignTask(bean: ToSignTaskBean?) {
    }
}
