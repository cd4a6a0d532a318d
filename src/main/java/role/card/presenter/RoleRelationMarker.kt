/*
 * Declares an interface with no members, usable only as a type marker.
 */
package role.card.presenter

interface RoleRelationMarker {
}
