/*
 * Wraps a TreeMap capped at maxSize entries: when a put makes it larger, the smallest key by
 * natural order is removed. clone copies the map structure but shares keys and values, and entries
 * returns the live view.
 */
package app.reader.page

import java.util.TreeMap

/**
 * 包装类
 */
class SizeLimitedTreeMap<K : Comparable<K>, V>(private val maxSize: Int) : Cloneable {

    private var sortedMap = TreeMap<K, V>()

    constructor(size: Int, map: TreeMap<K, V>) : this(size) {
        sortedMap = map
    }

    public override fun clone(): SizeLimitedTreeMap<K, V> {
        val cloneMap = sortedMap.clone() as TreeMap<K, V>
        return SizeLimitedTreeMap(maxSize, cloneMap)
    }

    fun containsKey(key: K): Boolean {
        return sortedMap.containsKey(key)
    }

    fun entries(): Set<Map.Entry<K, V>> {
        return sortedMap.entries
    }

    fun getValue(key: K): V? {
        return sortedMap[key]
    }


    fun isEmpty(): Boolean {
        return sortedMap.isEmpty()
    }


    fun put(key: K, value: V) {
        sortedMap[key] = value
        if (sortedMap.size > maxSize) {
            // The evicted key is the smallest one, not the earliest inserted.
            val oldestKey = sortedMap.firstKey() //字典顺序取第一个
            sortedMap.remove(oldestKey)
        }
    }
}
