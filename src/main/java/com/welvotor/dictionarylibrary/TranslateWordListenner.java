package com.welvotor.dictionarylibrary;

/**
 * Receives a word tapped in a text that CustomSpanWordUtils prepared.
 */
public interface TranslateWordListenner {
    void translateWord(String word);
}
