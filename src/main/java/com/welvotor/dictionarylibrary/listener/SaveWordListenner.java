package com.welvotor.dictionarylibrary.listener;

/**
 * Receives the main meaning chosen in a meaning row.
 */
public interface SaveWordListenner {
    void saveWord(String word);
}
