/*
 * Implements RoleCardMarker2 and adds no members of its own.
 */
package role.card.presenter

class RoleCardModelImpl : RoleCardMarker2 {
}
