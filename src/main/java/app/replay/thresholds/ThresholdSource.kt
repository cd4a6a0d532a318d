/*
 * Supplies every implementing object with a default list of jank levels, each a label, level code
 * and display colour, with -1 first and then 100 to 104.
 */
package app.replay.thresholds

interface ThresholdSource {
    /**
     * The labels for 100 to 104 are the same strings ReplayBatcher.flush uses as JSON keys, and
     * the codes match those from ReplayConverter.toLevel.
     */
    fun buildLevels(): Array<Triple<String, Int, String>> {
        return arrayOf(
            Triple("\u4fe1\u606f\u7f3a\u5931", -1, "#8D8E91"),
            Triple("\u8f7b\u5fae 1/5", 100, "#F1A9A4"),
            Triple("\u4e00\u822c 2/5", 101, "#E1756D"),
            Triple("\u4e2d\u7b49 3/5", 102, "#DF554B"),
            Triple("\u8f83\u9ad8 4/5", 103, "#C33329"),
            Triple("\u4e25\u91cd 5/5", 104, "#7C0F08")
        )
    }
}
