/*
 * Holds mutable static slider settings: sliderMode starts at 0, sliderStart at 1 and sliderDelayMs
 * at 200.
 */
package app.reader.chapterpanel;

/** 默认值 */
public class PanelDefaults {
    public static int sliderMode;
    public static int sliderStart = 1;
    public static int sliderDelayMs = 200;
}
