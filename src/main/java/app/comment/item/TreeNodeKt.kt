/*
 * Extension functions that keep a BaseNodeAdapter's flat data list in step with its node tree.
 * flattenNodes turns nodes into the row order the list shows: each node, then its visible children
 * depth first, then its footer. The remove, replace and insert helpers edit data directly, then
 * send the matching notifyItem calls shifted by headerLayoutCount. removeChildNode and
 * replaceChildNode also update the parent's child list and rely on removeNodeAt,
 * removeNodeWithChildren and insertNodeAt for the row work.
 */
package app.comment.item

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.entity.node.NodeFooterImp

/**
 * 统计从position到0(含两端)之间RecommendAssistantItem的数量
 */
fun BaseNodeAdapter.countSpecialItemsBefore(position: Int): Int {
    // The count covers indexes from position down to 0, inclusive. Out-of-range indexes count as
    // nothing. For example, RecommendAssistantItems at 0 and 2 with position 3 give 2. A position
    // of 0 or below returns 0.
    if (position <= 0) return 0
    var count = 0
    var index = position
    while (index >= 0) {

        if (data.getOrNull(index) is RecommendAssistantItem) {
            count = count + 1
        }
        index--
    }
    return count
}

/**
 * 展开节点数据
 * @param list 需展开的树形数据
 * @param expandAll 树形数据内所有节点均切换该状态
 */
fun BaseNodeAdapter.flattenNodes(
    list: Collection<BaseNode>,
    expandAll: Boolean? = null
): List<BaseNode> {
    val results = mutableListOf<BaseNode>()
    list.forEach {
        results.add(it)
        // An expandable node's children are added when expandAll is true or the node is already
        // expanded; its current state is read before expandAll overwrites it below, while other
        // nodes always contribute their children.
        if (it is BaseExpandNode) {  //检查节点是否符合可折叠的逻辑
            //判断是否展开该树形的子项数据(即处理展开或折叠的树形数据中)
            if (expandAll == true || it.isExpanded) {
                it.childNode?.let {children->
                    if(!children.isNullOrEmpty()){
                        results.addAll(flattenNodes(children, expandAll))
                    }
                }
            }
            expandAll?.let { item-> it.isExpanded = item }//更新树形节点的展开状态
        } else {
            //判断子项目数据
            it.childNode?.let { children ->
                if (!children.isNullOrEmpty()) {
                    results.addAll(flattenNodes(children, expandAll))
                }
            }
        }
        //判断该节点是否带有脚部节点
        if (it is NodeFooterImp) {
            it.footerNode?.let{ item->
                results.add(item)
            }
        }
    }
    return results
}

/**
 * 在父节点的指定位置插入子节点
 */
fun BaseNodeAdapter.insertChildNode(parentNode: BaseNode?, position: Int, childNode: BaseNode?) {
    if (parentNode == null || position < 0 || childNode == null) return
    // position may equal the child count, which appends; a null child list means nothing is
    // inserted.
    parentNode.childNode?.let { childNodes ->
        if (childNodes.size < position) return
        nodeAddData(parentNode, position, childNode)
    }
}

/**
 * 移除对应子项数据
 */
fun BaseNodeAdapter.removeChildNode(parentNode: BaseNode, position: Int) {
    parentNode.childNode?.let { childNodes ->
        if (position < 0 || position >= childNodes.size) return  //校验合理性
        // A collapsed parent has no child rows in data, so only the child list changes and no
        // notification is sent.
        if (parentNode is BaseExpandNode && !parentNode.isExpanded) {
            //树形节点且为折叠状态(无需调用显示刷新方法)
            childNodes.removeAt(position)
        } else {
            //其他情况，刷新操作(移除元素)
            //parentNode在adapter构建的所有数据中的位置
            val parentNodePosition = data.indexOf(parentNode)
            //子项元素在adapter构建的所有数据中的位置
            val childNodePosition = parentNodePosition + 1 + position
            // The row index counts one row per earlier sibling, so a parent at row 4 and child
            // position 2 give row 7; the row is removed from data and notified before the child
            // list is edited.
            removeNodeAt(childNodePosition)
            childNodes.removeAt(position)
        }
    }
}

/**
 * 替换对应位置子节点
 */
fun BaseNodeAdapter.replaceChildNode(parentNode: BaseNode, position: Int, data: BaseNode) {
    parentNode.childNode?.let { childNodes ->
        if (position < 0 || position >= childNodes.size) return
        if (parentNode is BaseExpandNode && !parentNode.isExpanded) {
            //折叠状态下
            childNodes[position] = data //更新数据
        } else {
            //其他情况，刷新操作(替换元素)
            //parentNode在adapter构建的所有数据中的位置
            val parentNodePosition = this.data.indexOf(parentNode)
            //子项元素在adapter构建的所有数据中的位置
            val childNodePosition = parentNodePosition + 1 + position
            //更改刷新评论内容（删除原内容重新添加）
            insertNodeAt(childNodePosition, data)
            //更新数据
            childNodes[position] = data
        }
    }
}


/**
 * 刷新单个item数据
 */
fun BaseNodeAdapter.refreshItem(position: Int){
    // Positions outside data are ignored, and an empty list returns at once.
    if(position < 0 || data.isEmpty()
        || data.size < 1 || position >= data.size){
        return
    }
    notifyItemRangeChanged(position, 1)
}

/**
 * 移除指定位置的节点及其子项，并刷新列表(含头部偏移)
 * @param position 移除位置
 */
@SuppressLint("NotifyDataSetChanged")
fun BaseNodeAdapter.removeNodeAt(position: Int) {

   val removeCount = removeNodeWithChildren(position)
    if (removeCount > 0) {
        notifyItemRangeRemoved(position + headerLayoutCount, removeCount)
    }
    // Once the list is empty, a full refresh follows the range removal.
    if(data.size ==0 ){
        notifyDataSetChanged()
    }
}

/**
 * 移除子项节点（仅限于子项集合）
 */
private fun BaseNodeAdapter.removeChildrenAt(position: Int): Int {
    var removedCount = 0

    // A collapsed expandable node has no child rows, so only open nodes and plain nodes with
    // children have their flattened descendants removed from data; removeAll matches by equality.
    if (position in 0 until data.size) {
        val node = data[position]
        val children = node.childNode

        // 校验数据合法性
        if (!children.isNullOrEmpty()) {
            if (node is BaseExpandNode) {
                // 处于展开状态才移除子项
                if (node.isExpanded) {
                    val allChildren = flattenNodes(children)
                    data.removeAll(allChildren)
                    removedCount = allChildren.size
                }
            } else {
                // 非可折叠节点直接移除子项
                val allChildren = flattenNodes(children)
                data.removeAll(allChildren)
                removedCount = allChildren.size
            }
        }
    }

    return removedCount
}

/**
 * 移除节点及子项节点
 */
fun BaseNodeAdapter.removeNodeWithChildren(position: Int): Int {
    var removeCount = 0
    if (position in 0 until data.size) {
        //移除子项数据并获取移除的个数
        removeCount += removeChildrenAt(position)

        // Once the children are gone, the node itself sits at position again; if it has a footer,
        // the footer row has moved up into position and is removed next, counting one more row.
        if (position < data.size) {
            //移除父项节点
            val footerNode = data.removeAt(position)
            removeCount++
            if (footerNode is NodeFooterImp && footerNode.footerNode != null) {
                //移除组项item
                data.removeAt(position)
                removeCount++
            }
        }
    }

    return removeCount
}

/**
 * 替换指定位置的节点(含子项)
 */
fun BaseNodeAdapter.insertNodeAt(position: Int, data: BaseNode) {
    // 移除节点及子项数据，等待重新插入
    val removeCount = removeNodeWithChildren(position)
    // 获取节点及其已展开的子项数据
    val list = flattenNodes(listOf(data))
    //在原位置插入完整节点
    this.data.addAll(position, list)

    // Equal row counts become a change notification; otherwise the old rows are removed and the
    // new ones inserted, for example 3 old rows (the node plus two open children) and 1 new row
    // give remove 3, then insert 1.
    if (removeCount == list.size) {
        notifyItemRangeChanged(position + headerLayoutCount, removeCount)
    } else {
        //更新移除与添加item
        notifyItemRangeRemoved(headerLayoutCount + position, removeCount)
        notifyItemRangeInserted(position + headerLayoutCount, list.size)
    }
}
