// Part of the iFlytek speech SDK stand-in (com.iflytek.cloud; SDK not served by Maven Central): a BNF
// grammar as given to SpeechRecognizer.buildGrammar ("!grammar name;", "!slot <s>;", "!start <r>;",
// "<r>:a|b [<opt>] (group);"), and the matching of a heard phrase against it, which splits the phrase into
// the words of its slots.
package com.iflytek.cloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Parses the grammar text into rules, each a list of alternatives made of terminal, reference,
 * optional and group nodes, and matches a phrase with its whitespace removed by backtracking. Each
 * step passes its end position to a continuation, and a word is taken back when that continuation
 * fails. A reference to a !slot rule turns the text it spans into one word, and terminals inside
 * it add none. References must name defined rules, which parse checks before any match.
 */
final class BnfGrammar {
    /** A word of a matched phrase: the slot it fills ("" outside slots) and its text. */
    static final class Word {
        final String slot;
        final String text;
        final int offset;

        Word(String slot, String text, int offset) {
            this.slot = slot;
            this.text = text;
            this.offset = offset;
        }
    }

    private static final int TERMINAL = 0, REF = 1, OPTIONAL = 2, GROUP = 3;

    private static final class Node {
        final int kind;
        final String text;
        final List<List<Node>> alternatives;

        Node(int kind, String text, List<List<Node>> alternatives) {
            this.kind = kind;
            this.text = text;
            this.alternatives = alternatives;
        }
    }

    private interface Next {
        boolean at(int position);
    }

    final String name;
    private final String start;
    private final Set<String> slots = new HashSet<>();
    private final Map<String, List<List<Node>>> rules = new HashMap<>();

    private BnfGrammar(String name, String start) {
        this.name = name;
        this.start = start;
    }

    /** Throws IllegalArgumentException with the reason when the text is no valid grammar. */
    static BnfGrammar parse(String content) {
        if (content == null) {
            throw new IllegalArgumentException("grammar is empty");
        }
        String name = null;
        String start = null;
        Set<String> slots = new HashSet<>();
        Map<String, String> bodies = new HashMap<>();
        for (String statement : content.split("[;\\r\\n]+")) {
            statement = statement.trim();
            if (statement.isEmpty() || statement.startsWith("#")) {
                continue;
            }
            if (statement.startsWith("!grammar")) {
                name = statement.substring("!grammar".length()).trim();
            } else if (statement.startsWith("!slot")) {
                slots.add(statement.substring("!slot".length()).trim());
            } else if (statement.startsWith("!start")) {
                start = statement.substring("!start".length()).trim();
            } else if (statement.startsWith("<") && statement.indexOf(">:") > 0) {
                int colon = statement.indexOf(">:") + 1;
                bodies.put(statement.substring(0, colon), statement.substring(colon + 1));
            } else {
                throw new IllegalArgumentException("unknown statement: " + statement);
            }
        }
        if (name == null || name.isEmpty() || start == null) {
            throw new IllegalArgumentException("!grammar or !start missing");
        }
        BnfGrammar grammar = new BnfGrammar(name, start);
        grammar.slots.addAll(slots);
        for (Map.Entry<String, String> body : bodies.entrySet()) {
            int[] position = {0};
            grammar.rules.put(body.getKey(), parseAlternatives(body.getValue(), position, '\0'));
        }
        for (Map.Entry<String, List<List<Node>>> rule : grammar.rules.entrySet()) {
            grammar.checkReferences(rule.getValue());
        }
        if (!grammar.rules.containsKey(start)) {
            throw new IllegalArgumentException("undefined rule " + start);
        }
        return grammar;
    }

    /** The words of the phrase (whitespace ignored), or null when the grammar does not produce it. */
    List<Word> match(String phrase) {
        final String text = phrase.replaceAll("\\s+", "");
        final List<Word> words = new ArrayList<>();
        if (text.isEmpty()) {
            return null;
        }
        boolean matched = matchAlternatives(rules.get(start), text, 0, false, words, new Next() {
            @Override
            public boolean at(int position) {
                return position == text.length();
            }
        });
        return matched ? words : null;
    }

    private boolean matchAlternatives(List<List<Node>> alternatives, String text, int position, boolean inSlot,
                                      List<Word> words, Next next) {
        for (List<Node> sequence : alternatives) {
            if (matchSequence(sequence, 0, text, position, inSlot, words, next)) {
                return true;
            }
        }
        return false;
    }

    private boolean matchSequence(final List<Node> sequence, final int index, final String text, int position,
                                  final boolean inSlot, final List<Word> words, final Next next) {
        if (index == sequence.size()) {
            return next.at(position);
        }
        final Node node = sequence.get(index);
        final Next rest = new Next() {
            @Override
            public boolean at(int p) {
                return matchSequence(sequence, index + 1, text, p, inSlot, words, next);
            }
        };
        switch (node.kind) {
            case TERMINAL:
                if (!text.startsWith(node.text, position)) {
                    return false;
                }
                return inSlot ? rest.at(position + node.text.length())
                        : withWord(words, new Word("", node.text, position), rest, position + node.text.length());
            case OPTIONAL:
                return matchAlternatives(node.alternatives, text, position, inSlot, words, rest) || rest.at(position);
            case GROUP:
                return matchAlternatives(node.alternatives, text, position, inSlot, words, rest);
            default:
                List<List<Node>> rule = rules.get(node.text);
                if (inSlot || !slots.contains(node.text)) {
                    return matchAlternatives(rule, text, position, inSlot, words, rest);
                }
                final int begin = position;
                return matchAlternatives(rule, text, position, true, words, new Next() {
                    @Override
                    public boolean at(int end) {
                        // Example: with the slot <dev> defined as 灯|空调 and the rule <r> as
                        // 打开<dev>, the phrase "打开 灯" gives Word("", "打开", 0) and then
                        // Word("<dev>", "灯", 2); the slot name keeps its angle brackets, and end >
                        // begin keeps a slot from matching empty text.
                        return end > begin && withWord(words, new Word(node.text, text.substring(begin, end), begin), rest, end);
                    }
                });
        }
    }

    private static boolean withWord(List<Word> words, Word word, Next rest, int end) {
        words.add(word);
        if (rest.at(end)) {
            return true;
        }
        words.remove(words.size() - 1);
        return false;
    }

    private void checkReferences(List<List<Node>> alternatives) {
        for (List<Node> sequence : alternatives) {
            for (Node node : sequence) {
                if (node.kind == REF && !rules.containsKey(node.text)) {
                    throw new IllegalArgumentException("undefined rule " + node.text);
                }
                if (node.alternatives != null) {
                    checkReferences(node.alternatives);
                }
            }
        }
    }

    /** Alternatives separated by '|' up to the closing character end; empty alternatives are dropped. */
    private static List<List<Node>> parseAlternatives(String body, int[] position, char end) {
        List<List<Node>> alternatives = new ArrayList<>();
        List<Node> sequence = new ArrayList<>();
        while (position[0] < body.length()) {
            char c = body.charAt(position[0]);
            if (c == end) {
                position[0]++;
                break;
            }
            if (c == '|') {
                position[0]++;
                addSequence(alternatives, sequence);
                sequence = new ArrayList<>();
            } else if (c == '<') {
                int close = body.indexOf('>', position[0]);
                if (close < 0) {
                    throw new IllegalArgumentException("unclosed < in " + body);
                }
                sequence.add(new Node(REF, body.substring(position[0], close + 1), null));
                position[0] = close + 1;
            } else if (c == '[' || c == '(') {
                position[0]++;
                sequence.add(new Node(c == '[' ? OPTIONAL : GROUP, null, parseAlternatives(body, position, c == '[' ? ']' : ')')));
            } else if (c == '!') {
                // a word annotation such as !id(3): no bearing on the match
                int close = body.indexOf(')', position[0]);
                position[0] = close < 0 ? body.length() : close + 1;
            } else if (Character.isWhitespace(c)) {
                position[0]++;
            } else {
                int from = position[0];
                while (position[0] < body.length() && "<[(|])!".indexOf(body.charAt(position[0])) < 0
                        && !Character.isWhitespace(body.charAt(position[0]))) {
                    position[0]++;
                }
                sequence.add(new Node(TERMINAL, body.substring(from, position[0]), null));
            }
        }
        addSequence(alternatives, sequence);
        return alternatives;
    }

    private static void addSequence(List<List<Node>> alternatives, List<Node> sequence) {
        if (!sequence.isEmpty()) {
            alternatives.add(sequence);
        }
    }
}
