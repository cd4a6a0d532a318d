/*
 * Keeps 120 paired slots of frame time and ideal time, plus a write index and a start time that
 * callers fill in; getFps folds the filled slots into one rate value.
 */
package com.tencent.bugly.proguard;

/**
 * 帧率统计窗口
 */
public final class FrameWindow
{
    private static final int WINDOW_SIZE = 60 * 2;

    public final long[] frameTimes = new long[WINDOW_SIZE];
    public final long[] idealTimes = new long[WINDOW_SIZE];
    public int index = 0;
    public long startTimeMs;

    public FrameWindow()
    {
        for (int i = 0; i < WINDOW_SIZE; ++i)
        {
            frameTimes[i] = 0;
            idealTimes[i] = 0;
        }
    }

    public final float getFps()
    {
        long totalFrameTime = 0;
        long totalIdealTime = 0;
        for (int i = 0; i < WINDOW_SIZE; ++i)
        {
            if (frameTimes[i] != 0)
            {
                totalFrameTime += frameTimes[i];
                totalIdealTime += idealTimes[i];
            }
        }
        // Only slots with a non-zero frame time count, e.g. frame sum 200 and ideal sum 50 give 60
        // * 150 / 200 = 45; with no such slot the result is 0.
        return totalFrameTime > 0 ? 60.0f * ((float)(totalFrameTime - totalIdealTime) / (float)totalFrameTime) : 0;
    }
}
