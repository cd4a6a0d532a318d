package role.card.presenter

interface RoleListView {

    /**
     * getView declares no return value, so it cannot hand back a view object.
     */
    fun getView()

    fun showRoleList(roleNames: List<String>)
}
