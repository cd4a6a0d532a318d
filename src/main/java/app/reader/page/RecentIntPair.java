/*
 * Holds the last two pushed ints, discarding the oldest once both slots are full. takeNext returns
 * slot 0 and swaps the slots, so repeated calls alternate between the two values. With fewer than
 * two pushes, it returns slot 0 unchanged.
 */
package app.reader.page;

/**
 * 记录最近两次写入的数值，取值时交替返回
 */
public class RecentIntPair {

    public int[] slots = new int[2];

    public int count;

    // 每次取值时翻转
    public boolean toggle = true;

    public synchronized int takeNext() {
        toggle = !toggle;
        if (count <= 1) return slots[0];
        int oldSlot1 = slots[0];
        slots[0] = slots[1];
        slots[1] = oldSlot1;
        return oldSlot1;
    }

    public synchronized void push(int value) {
        count += 1;
        if (count > slots.length) {
            // 超出容量时移出最旧的值
            slots[0] = slots[1];
            slots[1] = value;
            count = slots.length;
        } else {
            slots[count - 1] = value;
        }
    }

}
