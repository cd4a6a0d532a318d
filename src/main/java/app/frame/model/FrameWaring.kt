/*
 * Holds one frame's jank record and renders it as colored text. Phase durations become shares of
 * the total. The level is looked up among the TimeThresholds level triples to find a name and a
 * color. getDescription gives a short summary and getDetail the per-phase breakdown with time and
 * stacks; both pass through formatWithColor. equals, hashCode and toString cover every field.
 */
package app.frame.model

import app.replay.thresholds.TimeThresholds
import app.util.unicode.TimeUtil
import java.text.DecimalFormat

class FrameWaring(
    val id: Long,
    val scene: String,
    val level: Int,
    val createTimeMs: Long,
    val isFirstFrame: Boolean,
    val durationTotalMs: Long,
    val vsyncJitterMs: Long,
    val durationInputMs: Long,
    val durationAnimationMs: Long,
    val durationLayMeasureMs: Long,
    val frameDurationDrawMs: Long,
    val stacks: String
) : AbstractFrameRecord(id, scene, createTimeMs) {

    /**
     * Each phase share is computed on its own against durationTotalMs, so the shares need not add
     * up to 100%. An empty stacks string shows the placeholder text instead.
     */
    fun getDetail(): String {
        val detail = "  " +
                "\n信号处理等待占比:" + formatRatio(vsyncJitterMs) +
                "  \n测量与布局占比：" + formatRatio(durationLayMeasureMs) +
                "  \nUI绘制占比：" + formatRatio(frameDurationDrawMs) +
                "  \n动画占比:" + formatRatio(durationAnimationMs) +
                "  \n处理输入占比：" + formatRatio(durationInputMs) +
                "  \n收集时间:" + TimeUtil.formatDateTime(createTimeMs) +
                "  \n堆栈信息:" + (if (stacks.isEmpty()) "暂无" else stacks)
        return formatWithColor(detail)
    }

    fun getDescription(): String {
        // buildLevels runs twice here: once for the level name inside buildSummary and once for
        // the color.
        return formatWithColor(buildSummary())
    }

    fun getJankLevelName(): String {
        // The default stays when no triple's second equals level. It also stays when the first
        // match has a null title, since the loop breaks on the first match either way.
        var name = "信息缺失"
        TimeThresholds.buildLevels().let { triples ->
            for (triple in triples) {
                if (triple.second == this.level) {
                    triple.first?.let { title ->
                        name = title
                    }
                    break
                }
            }
        }
        return name
    }

    // 按卡顿等级对应的颜色包裹文本，未找到时使用默认灰色
    fun formatWithColor(s: String): String {
        var color = "#8D8E91"
        TimeThresholds.buildLevels().let { triples ->
            for (triple in triples) {
                // Only the first matching triple counts; a null color there keeps the grey
                // default.
                if (triple.second == this.level) {
                    triple.third?.let { levelColor ->
                        color = levelColor
                    }
                    break
                }
            }
        }
        return "<font color='$color'>$s</font>"
    }

    /**
     * Plain summary without color; getDescription wraps it.
     */
    fun buildSummary(): String {
        return "所属页面:" + scene +
                " \n总耗时：" + durationTotalMs + " ms" +
                "  \n卡顿等级:" + getJankLevelName() +
                " \n是否首帧: " + isFirstFrame
    }

    /**
     * Gives a percent with no decimals: 8 ms of 32 ms gives 0.25, shown as "25%". A zero total
     * returns "0%" before the float division, which would otherwise yield NaN or Infinity.
     */
    fun formatRatio(duration: Long): String {
        if (durationTotalMs == 0L) return "0%"
        return DecimalFormat("##%").format(duration * 1F / durationTotalMs)
    }

    /**
     * Field-by-field equality over all twelve properties, matching hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FrameWaring) return false

        if (id != other.id) return false
        if (scene != other.scene) return false
        if (level != other.level) return false
        if (createTimeMs != other.createTimeMs) return false
        if (isFirstFrame != other.isFirstFrame) return false
        if (durationTotalMs != other.durationTotalMs) return false
        if (vsyncJitterMs != other.vsyncJitterMs) return false
        if (durationInputMs != other.durationInputMs) return false
        if (durationAnimationMs != other.durationAnimationMs) return false
        if (durationLayMeasureMs != other.durationLayMeasureMs) return false
        if (frameDurationDrawMs != other.frameDurationDrawMs) return false
        if (stacks != other.stacks) return false

        return true
    }

    override fun hashCode(): Int {
        // 31-multiplier hash over the same fields equals checks, so equal records hash alike.
        var result = id.hashCode()
        result = 31 * result + scene.hashCode()
        result = 31 * result + level
        result = 31 * result + createTimeMs.hashCode()
        result = 31 * result + (if (isFirstFrame) 1 else 0)
        result = 31 * result + durationTotalMs.hashCode()
        result = 31 * result + vsyncJitterMs.hashCode()
        result = 31 * result + durationInputMs.hashCode()
        result = 31 * result + durationAnimationMs.hashCode()
        result = 31 * result + durationLayMeasureMs.hashCode()
        result = 31 * result + frameDurationDrawMs.hashCode()
        result = 31 * result + stacks?.hashCode()!!
        return result
    }

    override fun toString(): String {
        return "FrameWaring(id=" + id +
                ", scene=" + scene +
                ", level=" + level +
                ", createTimeMs=" + createTimeMs +
                ", isFirstFrame=" + isFirstFrame +
                ", durationTotalMs=" + durationTotalMs +
                ", vsyncJitterMs=" + vsyncJitterMs +
                ", durationInputMs=" + durationInputMs +
                ", durationAnimationMs=" + durationAnimationMs +
                ", durationLayMeasureMs=" + durationLayMeasureMs +
                ", frameDurationDrawMs=" + frameDurationDrawMs +
                ", stacks=" + stacks +
                ")"
    }
}
