/*
 * Blocks whenever the PrivilegeHelper privilege flag is set, whatever the book type; otherwise it
 * defers to the next handler.
 */
package app.reading.block.handler

import app.privilege.dialog.PrivilegeHelper

class LoginRequiredHandler : BlockHandler() {
    override fun isBlocked(): Boolean {
        return if (isLoginRequired()) true else super.isBlocked()
    }

    fun isLoginRequired(): Boolean {
        return PrivilegeHelper.getInstance().isPrivilegeFlagSet()
    }
}
