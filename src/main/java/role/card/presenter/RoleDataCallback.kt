/*
 * Gives RoleListView2 a second name for a data type, adding no members.
 */
package role.card.presenter

interface RoleDataCallback<DATA> : RoleListView2<DATA> {
}
