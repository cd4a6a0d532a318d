/*
 * Wraps a FrameWaring as a HandledInfo, copying each field into its own property by default, and
 * renders text by delegating to the wrapped record. It can be built from an existing FrameWaring
 * or from raw field values. In the second case a FrameWaring with id -1 is created first. The
 * copied properties and the wrapped record both take part in equality and hashing.
 */
package app.frame.model

/**
 * Defaults copy each property from frameWaring; an explicit argument overrides only the copied
 * property, not the wrapped record.
 */
class HandledFrameInfo(
    frameWaring: FrameWaring,
    val scene: String = frameWaring.scene,
    val level: Int = frameWaring.level,
    val createTimeMs: Long = frameWaring.createTimeMs,
    val isFirstFrame: Boolean = frameWaring.isFirstFrame,
    val durationTotalMs: Long = frameWaring.durationTotalMs,
    val vsyncJitterMs: Long = frameWaring.vsyncJitterMs,
    val durationInputMs: Long = frameWaring.durationInputMs,
    val durationAnimationMs: Long = frameWaring.durationAnimationMs,
    val durationLayMeasureMs: Long = frameWaring.durationLayMeasureMs,
    val frameDurationDrawMs: Long = frameWaring.frameDurationDrawMs,
    val stacks: String = frameWaring.stacks
) : HandledInfo() {
    /**
     * Assigned in the init block at the end of the class. getDetail and getDescription read this
     * record, not the copied properties.
     */
    private val frameWaring: FrameWaring

    // 直接由各项数据构建，id 固定为 -1
    constructor(
        scene: String,
        level: Int,
        createTimeMs: Long,
        isFirstFrame: Boolean,
        durationTotalMs: Long,
        vsyncJitterMs: Long,
        durationInputMs: Long,
        durationAnimationMs: Long,
        durationLayMeasureMs: Long,
        frameDurationDrawMs: Long,
        stacks: String
    ) : this(
        FrameWaring(
            -1,
            scene,
            level,
            createTimeMs,
            isFirstFrame,
            durationTotalMs,
            vsyncJitterMs,
            durationInputMs,
            durationAnimationMs,
            durationLayMeasureMs,
            frameDurationDrawMs,
            stacks
        )
    )

    /**
     * Text comes from the wrapped record, so a property overridden at construction does not show
     * here. For example, scene passed as "B" over a warning with scene "A" still prints "A".
     */
    fun getDetail(): String {
        return frameWaring.getDetail()
    }

    fun getDescription(): String {
        return frameWaring.getDescription()
    }

    /**
     * frameWaring's equality includes its id. Two infos with identical copied fields but wrapped
     * records of different ids are therefore not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HandledFrameInfo) return false

        if (frameWaring != other.frameWaring) return false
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
        // Starts from the wrapped record's hash so hashCode stays consistent with equals, which
        // also checks frameWaring.
        var result = frameWaring.hashCode()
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
        result = 31 * result + stacks.hashCode()
        return result
    }

    override fun toString(): String {
        return "HandledFrameInfo(frameWaring=$frameWaring, scene=$scene, level=$level, " +
                "createTimeMs=$createTimeMs, isFirstFrame=$isFirstFrame, " +
                "durationTotalMs=$durationTotalMs, vsyncJitterMs=$vsyncJitterMs, " +
                "durationInputMs=$durationInputMs, durationAnimationMs=$durationAnimationMs, " +
                "durationLayMeasureMs=$durationLayMeasureMs, frameDurationDrawMs=$frameDurationDrawMs, " +
                "stacks=$stacks)"
    }

    /**
     * Stores the primary constructor argument; the secondary constructor reaches it through
     * this(...).
     */
    init {
        this.frameWaring = frameWaring
    }
}
