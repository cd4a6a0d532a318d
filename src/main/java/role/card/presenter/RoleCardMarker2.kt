/*
 * Declares an empty marker interface with no members of its own.
 */
package role.card.presenter

interface RoleCardMarker2 {
}
