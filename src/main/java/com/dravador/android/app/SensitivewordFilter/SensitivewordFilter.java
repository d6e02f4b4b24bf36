package com.dravador.android.app.SensitivewordFilter;

import android.content.Context;
import android.text.TextUtils;

import com.dravador.android.app.BBGZApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Finds sensitive words in text the user is about to publish (comments, show posts). The word
 * list is the file files/sensitive_words.txt that InitAppServer downloads from the link the
 * config names (one word per line; commas also separate words). Without that file no word counts
 * as sensitive. The words are kept as a character tree, so a text is checked in one pass.
 * <p>
 * matchType 1 reports the shortest word found at a position ("中国" for the words "中国" and
 * "中国人" in "中国人民"), 2 the longest ("中国人"). Upper and lower case are told apart.
 */
public class SensitivewordFilter {

    private static final int MIN_MATCH_TYPE = 1;

    public static final String WORD_FILE = "sensitive_words.txt";
    private static final String END = "\u0000end";

    private static SensitivewordFilter instance;

    /** Each node maps a character to the next node; END marks the end of a word. */
    private volatile Map<Object, Object> tree = new HashMap<>();

    private SensitivewordFilter() {
    }

    public static synchronized SensitivewordFilter getInstance() {
        if (instance == null) {
            instance = new SensitivewordFilter();
            instance.reload(BBGZApplication.getContext());
        }
        return instance;
    }

    /** Reads the word file again, e.g. after a new one was downloaded. */
    public void reload(Context context) {
        Set<String> words = new HashSet<>();
        if (context != null) {
            File file = new File(context.getFilesDir(), WORD_FILE);
            if (file.exists()) {
                readWords(file, words);
            }
        }
        tree = build(words);
    }

    public Set<String> getSensitiveWord(String txt, int matchType) {
        Set<String> found = new HashSet<>();
        if (TextUtils.isEmpty(txt)) {
            return found;
        }
        Map<Object, Object> root = tree;
        for (int i = 0; i < txt.length(); i++) {
            int len = checkAt(root, txt, i, matchType);
            if (len > 0) {
                found.add(txt.substring(i, i + len));
                i = i + len - 1;
            }
        }
        return found;
    }

    /** Length of the word starting at begin, or 0 when none starts there. */
    @SuppressWarnings("unchecked")
    private static int checkAt(Map<Object, Object> root, String txt, int begin, int matchType) {
        Map<Object, Object> node = root;
        int matched = 0;
        for (int i = begin; i < txt.length(); i++) {
            Object next = node.get(txt.charAt(i));
            if (next == null) {
                break;
            }
            node = (Map<Object, Object>) next;
            if (node.containsKey(END)) {
                matched = i - begin + 1;
                if (matchType == MIN_MATCH_TYPE) {
                    break;
                }
            }
        }
        return matched;
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> build(Set<String> words) {
        Map<Object, Object> root = new HashMap<>();
        for (String word : words) {
            Map<Object, Object> node = root;
            for (int i = 0; i < word.length(); i++) {
                Character c = word.charAt(i);
                Map<Object, Object> next = (Map<Object, Object>) node.get(c);
                if (next == null) {
                    next = new HashMap<>();
                    node.put(c, next);
                }
                node = next;
            }
            node.put(END, Boolean.TRUE);
        }
        return root;
    }

    private static void readWords(File file, Set<String> words) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                for (String w : line.split("[,，]")) {
                    String word = w.trim();
                    if (!word.isEmpty()) {
                        words.add(word);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
