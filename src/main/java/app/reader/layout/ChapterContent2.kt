/*
 * Holds a chapter's content string with optional page ranges and title data. The title helpers
 * fall back to empty text and type 0 when there is no title.
 */
package app.reader.layout

class ChapterContent2(val contentPrams : String,val ranges: ArrayList<PageRange>? = null, val title: TitleContent? = null){
    /**
     * 标题文本
     */
    fun getTitleText() : String{
        return title?.deleteContent ?: ""
    }

    /**
     * 标题类型，1或2表示标题行，无标题时为0
     */
    fun getTitleLineType() : Int{
        return title?.lineType ?: 0
    }

    /**
     * 是否是标题
     */
    fun isTitleLine() : Boolean{
        // Only types 1 and 2 count, so any other number, including 0, is not a title.
        return getTitleLineType() == 1 || getTitleLineType() == 2
    }

    constructor(contentPrams : String) : this(contentPrams, null, null)

    data class TitleContent(var lineType : Int, var deleteContent : String?){
        override fun toString(): String {
            return "TitleContent(lineType=$lineType, deleteContent=$deleteContent)"
        }
    }
}
