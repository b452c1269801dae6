// Stand-in for the host's parsing helpers: a number, or the default when the text is not one.
package com.ur.lang;

public class PrimitiveUtils {
    public static double parseDouble(String text, double defaultValue) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
