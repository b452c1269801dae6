// Stand-in for the host's string helpers: the pieces of a text between separators.
package com.ur.lang;

import java.util.regex.Pattern;

public class StringUtils {
    public static String[] divide(String separator, String text) {
        return text.split(Pattern.quote(separator), -1);
    }
}
