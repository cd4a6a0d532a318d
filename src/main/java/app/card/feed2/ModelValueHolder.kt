package app.card.feed2

/**
 * ModelValueHolder<M, V> 通用基类，保存模型 [model] 与当前值 [value]。
 *
 * - 通过 [setValue] 更新当前值；默认 [clearValue] 只清空值，需要额外资源回收时可重写。
 */
abstract class ModelValueHolder<M, V>(private val model: M) {
    /**
     * The value starts null and clearValue returns it there; the model is fixed for the holder's
     * lifetime.
     */
    private var value: V? = null

    fun setValue(value: V?) {
        this.value = value
    }

    fun getModel(): M {
        return model
    }

    fun getValue(): V? {
        return value
    }

    open fun clearValue() {
        value = null
    }
}
