package role.card.presenter

interface RoleListView {

    /**
     * There are no pictures to list.
     */
    fun onEmptyData()

    fun showRoleList(roleNames: List<String>)
}
