package comment.input.model

class LabelItem {

    /**
     * An index of -1 and a null url mean the item has not been filled.
     */
    var index: Int = -1

    var url: String? = null

}
