/*
 * Collects frame timing on a background loop: each raw frame is popped from FrameQueue, converted
 * from nanoseconds to milliseconds, and passed to a set of sinks built for that frame.
 * Construction sets up ActivityTracker and restores any stored caliper record into FrameMonitor.
 * start and stop flip the shared running flag under a class-wide lock. The loop and
 * FrameMetricsCollector are started only when the process context reports API 26 or higher.
 */
package fps.trace

import android.app.Application
import android.os.Build
import app.util.unicode.Logger
import app.frame.FrameQueue
import frame.monitor.db.FrameDao
import app.frame.model.HandledInfo
import app.frame.model.ProcessData
import app.frame.model.RawData
import app.frame.monitor.FrameMetricsCollector
import fps.trace.pipeline.TraceDataSink
import app.replay.factory.AnalysisFactory
import app.replay.factory.ConverterFactory
import app.replay.factory.ManagerFactory
import app.replay.factory.ReplayFactory
import trace.runtime.ActivityTracker
import trace.runtime.FrameMonitor
import trace.runtime.TaskThreads

/**
 * 帧数据收集
 */
class FrameTracer(app: Application, config: TraceConfig) {

    /**
     * Read by the loop thread without the lock, so it must stay volatile for stop to be seen
     * promptly.
     */
    @Volatile
    private var running = false

    // 循环取出原始帧数据，转换后分发给各处理器
    private val loopTask = {
        while (running && !Thread.interrupted()) {
            try {
                val frame = FrameQueue.pop()
                val data = frame.toFrameData()
                // A fresh handler set is built per frame, because the chosen sinks depend on this
                // frame's duration and first-frame flag.
                val handlers: MutableSet<TraceDataSink<out HandledInfo>> = createHandlers(
                    data.durationTotalMs, data.firstFrame
                )
                for (handler in handlers) {
                    handler.onFrameData(data)
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
                // Catching the exception cleared the interrupt flag; setting it again makes the
                // next Thread.interrupted() check return true and end the loop instead of popping
                // again.
                Thread.currentThread().interrupt()
            }
        }
    }

    init {
        Logger.logDebug("FPSTrack FrameTracer init")
        ActivityTracker.initialize(
            ActivityTracker.ProcessContext(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O, app, config)
        )
        initRateCalculator()
    }

    /**
     * The reporter sink is always added. A fast frame adds only storage. Otherwise the analyzer is
     * added when recalculation is disabled, storage when the frame is slow and not the first, and
     * the logger always. For example, a slow non-first frame with recalculation off yields
     * reporter, analyzer, storage, logger. LinkedHashSet keeps that insertion order for dispatch.
     */
    private fun createHandlers(
        CostMs: Long, isFirstFrame: Boolean
    ): MutableSet<TraceDataSink<out HandledInfo>> {
        val handlers: MutableSet<TraceDataSink<out HandledInfo>> = LinkedHashSet()
        val reporter = AnalysisFactory()
        val instance = FrameMonitor
        handlers.add(reporter.createReporter())
        if (instance.isFrameFast()) {
            handlers.add(ConverterFactory().createReplayStorage())
        } else {
            if (!instance.getIsRecalcEnabled()) {
                handlers.add(ManagerFactory().createReplayAnalyzer())
            }
            if (instance.isFrameSlow(CostMs) && !isFirstFrame) {
                handlers.add(ConverterFactory().createReplayStorage())
            }
            handlers.add(ReplayFactory().createReplayLogger())
        }
        return handlers
    }

    // 纳秒转换为毫秒
    private fun RawData.toFrameData(): ProcessData {
        // The raw flag is a Long, and only the value 1 marks a first frame.
        val isFirstFrame = (firstFrame == 1L)
        // Actual minus intended vsync time; integer division below truncates toward zero, so
        // 16_666_667 ns becomes 16 ms.
        val offsetNs = vsyncTimeNs - intendedVsyncTimeNs
        return ProcessData(
            currentScene,
            isFirstFrame,
            durationTotalNs / 1000000,
            offsetNs / 1000000,
            durationInputNs / 1000000,
            durationAnimationNs / 1000000,
            durationLayoutAndMeasureNs / 1000000,
            durationDrawNs / 1000000,
            createTime
        )
    }

    private fun initRateCalculator() {
        // With no stored record, FrameMonitor keeps whatever state it already has.
        val info = FrameDao.queryCaliperRecord()
        if (info != null) {
            val calculator = FrameMonitor
            calculator.recalculate(info)
            calculator.updateCachedInfo(info)
        }
    }

    fun isRunning(): Boolean {
        return running
    }

    fun startChoreographer() {
        // The loop exits at once unless running is already true, so this is meant to be called
        // from start after the flag is set.
        TaskThreads.runAsync(loopTask)
    }

    fun start(): Boolean {
        // Locks on the class object, so start and stop of all instances are serialized together.
        synchronized(FrameTracer::class) {
            if (!running) {
                running = true
                // Below API 26 running still becomes true, but no loop or collector runs and only
                // an error is logged.
                if (ActivityTracker.processContext.isOreoOrAbove) {
                    startChoreographer()
                    FrameMetricsCollector.ensureStarted()
                } else {
                    logUnsupported()
                }
            }
            // Returns true both on a fresh start and when already running.
            return running
        }
    }

    fun stop(): Boolean {
        synchronized(FrameTracer::class) {
            if (running) {
                running = false
                if (ActivityTracker.processContext.isOreoOrAbove) {
                    // Clearing running lets the loop end at its next check; the worker threads are
                    // also told to quit.
                    TaskThreads.quitTakeThreads()
                    FrameMetricsCollector.stop()
                }
            }
            // Always true after this block, whether or not tracing was running.
            return !running
        }
    }

    private fun logUnsupported() {
        Logger.logError("FPSTrack 当前系统版本不支持！")
    }
}
