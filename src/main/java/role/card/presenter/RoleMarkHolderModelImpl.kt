/*
 * Implements RoleCardMarker and adds no members of its own.
 */
package role.card.presenter

class RoleMarkHolderModelImpl : RoleCardMarker {
}
