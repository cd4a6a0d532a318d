/*
 * Serializable mutable wrapper for one int value, plus a shared static default of 100.
 */
package app.shelf;

import java.io.Serializable;

/**
 * 可序列化的整数值对象
 */
public class ValueHolder implements Serializable {
    /**
     * 数据值
     */
    public int value;
    public static int defaultLimit = 100;

    public ValueHolder(int value) {
        this.value = value;
    }
}
