// Stand-in for the host dashboard server's command parser. A definition such as "profile [-c] -d <rest>"
// holds words that must come in order, optional options in brackets and arguments in angle brackets;
// the last argument takes the rest of the line.
package com.ur.dashboardserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScriptActionDefinitionParser {
    private final String[] definition;

    public ScriptActionDefinitionParser(String definition) {
        this.definition = words(definition);
    }

    public boolean isMatch(String input) {
        return new Match(input).complete;
    }

    /**
     * Options are read as far as the input follows the definition, so an input of a shorter form
     * still shows its options.
     */
    public boolean hasOption(String option, String input) {
        return new Match(input).options.contains(option);
    }

    public String getArgument(int index, String input) {
        Match match = new Match(input);
        return match.complete ? match.arguments.get(index) : null;
    }

    private static String[] words(String text) {
        String trimmed = text.trim();
        return trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+");
    }

    private class Match {
        private final Set<String> options = new HashSet<String>();
        private final List<String> arguments = new ArrayList<String>();
        private boolean complete;

        Match(String input) {
            String[] words = words(input);
            int next = 0;
            for (int i = 0; i < definition.length; i++) {
                String part = definition[i];
                if (part.startsWith("[")) {
                    String option = part.substring(1, part.length() - 1);
                    if (next < words.length && words[next].equals(option)) {
                        options.add(option);
                        next++;
                    }
                } else if (part.startsWith("<")) {
                    if (next >= words.length) {
                        return;
                    }
                    int end = i == definition.length - 1 ? words.length : next + 1;
                    arguments.add(String.join(" ", Arrays.copyOfRange(words, next, end)));
                    next = end;
                } else if (next < words.length && words[next].equals(part)) {
                    next++;
                } else {
                    return;
                }
            }
            complete = next == words.length;
        }
    }
}
