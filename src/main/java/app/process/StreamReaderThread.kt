/*
 * Drains an input stream line by line on its own thread, copying each line to an optional output
 * stream, keeping it in lines and logging it at debug level. The two-argument constructor passes a
 * null output, so lines are only collected and logged. Lines is a plain ArrayList filled from run,
 * so reading it while the thread is still running is unsynchronized.
 */
package app.process

import android.util.Log
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.IOException
import java.io.OutputStream
import java.io.PrintWriter

class StreamReaderThread : Thread {
    var input: InputStream? = null
    var output: OutputStream? = null
    var type: String
    val lines: ArrayList<String> = ArrayList()

    constructor(input: InputStream?, type: String) : this(input, type, null)

    constructor(input: InputStream?, type: String, output: OutputStream?) {
        this.input = input
        this.type = type
        this.output = output
    }

    override fun run() {
        var pw: PrintWriter? = null
        var isr: InputStreamReader? = null
        var br: BufferedReader? = null
        try {
            val out = output
            pw = if (out != null) {
                PrintWriter(out)
            } else {
                null
            }
            // Input must be non-null when run starts; a null input throws NullPointerException
            // here, which the IOException catch does not handle.
            isr = InputStreamReader(input!!)
            br = BufferedReader(isr)
            var line: String? = null
            // ReadLine strips line endings and returns null at end of stream, ending the loop;
            // println adds the platform separator back on the copy.
            while (br.readLine().also { line = it } != null) {
                pw?.println(line)

                if (line != null) {
                    lines.add(line!!)
                    Log.d("AntiDebug", "RootDetection: execResult=$line")
                }
            }
            // Flush pushes buffered text out before the finally block closes the writer, the
            // reader and the streams they wrap.
            pw?.flush()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            pw?.close()
            br?.close()
            isr?.close()
        }
    }
}
