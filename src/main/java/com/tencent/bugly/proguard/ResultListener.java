/*
 * Callback that receives a ResultData with an int level, graded by the Level constants from LOW 1
 * to HIGH 3.
 */
package com.tencent.bugly.proguard;

public interface ResultListener {
    void onResult(ResultData resultData, int level);
    final class Level {
        public static final int LOW = 1;
        public static final int MEDIUM = 2;
        public static final int HIGH = 3;
        private static final int[] VALUES = new int[]{
            LOW, MEDIUM, HIGH
        };

        protected Level() {
        }
    }
}
