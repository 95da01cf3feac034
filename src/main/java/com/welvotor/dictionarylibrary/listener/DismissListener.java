package com.welvotor.dictionarylibrary.listener;

/**
 * Told when the dictionary dialog is dismissed.
 */
public interface DismissListener {
    void callback(String result);
}
