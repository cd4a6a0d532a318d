/*
 * Converts class names between slash and dot separators by replacing every occurrence of one
 * character with the other.
 */
package app.text;

/**
 * 类名格式转换：斜杠分隔与点分隔互转
 */
public class ClassNameUtil {

    public static String toDottedName(String className) {
        return className.replace('/', '.');
    }

    public static String toSlashedName(String className) {
        return className.replace('.', '/');
    }

}
