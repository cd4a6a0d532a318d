/*
 * Empty marker interface that declares no members to implement.
 */
package role.card.presenter

interface RoleCardMarker
