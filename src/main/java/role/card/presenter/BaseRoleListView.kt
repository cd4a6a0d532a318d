package role.card.presenter

// 视图
interface BaseRoleListView<DATA> : RoleListView2<DATA>
