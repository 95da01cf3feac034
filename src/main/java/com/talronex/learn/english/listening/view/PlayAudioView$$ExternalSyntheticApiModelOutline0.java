/*
 * Declares an empty, final public class with no members.
 */
package com.talronex.learn.english.listening.view;

public final class PlayAudioView$$ExternalSyntheticApiModelOutline0 {}
