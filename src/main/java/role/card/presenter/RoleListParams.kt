/*
 * Declares an interface with no members of its own.
 */
package role.card.presenter

interface RoleListParams {
}
