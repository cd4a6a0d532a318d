/*
 * Supplies a WorksBaikeModel implementation that declares no members of its own.
 */
package role.card.presenter

class WorksBaikeEmptyModel : WorksBaikeModel
