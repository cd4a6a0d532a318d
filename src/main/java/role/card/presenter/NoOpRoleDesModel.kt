/*
 * An empty implementation of RoleRelationMarker that adds no members of its own.
 */
package role.card.presenter

class NoOpRoleDesModel : RoleRelationMarker
