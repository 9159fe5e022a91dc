/*
 * Normalizes song and author titles by splitting them on punctuation and spaces, capitalizing each
 * word's first letter and rejoining the words with single spaces; both getters share this one
 * routine.
 */
package org.talrorex.partyband.importer.impl;

import org.talrorex.partyband.importer.api.ITitleCorrector;

/**
 * Uppercase the first letter of each word.
 * Very simple case, does not handle about fancy strings.
 */
public class TitleCorrector implements ITitleCorrector {
    /**
     * Any one of these characters ends a word; runs of them leave empty words, which are dropped
     * below.
     */
    private static final String delimExp = "[-,_:;\" ]";
    
    @Override
    public String getSongName(String songName) {
        return correctTitle(songName);
    }

    @Override
    public String getAuthorName(String authorName) {
        return correctTitle(authorName);
    }

    private static String correctTitle(String title) {
        String[] words = title.split(delimExp);
        
        StringBuilder sb = new StringBuilder(title.length());
        for (int i = 0; i < words.length; i++) {
            char[] word = words[i].toCharArray();
            if (word.length > 0) {
                // One-letter words keep their case, so "a_day" becomes "a Day".
                if (word.length > 1) {
                    // uppercase first letter
                    word[0] = Character.toUpperCase(word[0]);
                }
                sb.append(word).append(i < words.length - 1 ? " " : "");
            }
        }
        
        return sb.toString();
    }
}
