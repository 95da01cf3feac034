/*
 * Callbacks a player view sends on pause, completion and each position tick.
 */
package com.talronex.learn.english.listening.view;

public interface SubPlayerListener {
    void onPause();
    void onComplete();
    void onDurationChang(int duration);
}
