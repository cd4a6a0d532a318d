/*
 * Supplies a RoleCardParams implementation that declares no members of its own.
 */
package role.card.presenter

class WorksMilepostEmptyModel : RoleCardParams
