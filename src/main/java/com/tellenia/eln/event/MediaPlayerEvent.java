package com.tellenia.eln.event;

/**
 * Audio focus change for the course players: focus is "have_audio_focus" when the app got the
 * audio focus back and "lose_audio_focus" when another app took it.
 */
public class MediaPlayerEvent {

    private final String focus;

    public MediaPlayerEvent(String focus) {
        this.focus = focus;
    }

    public String getFocus() {
        return focus;
    }
}
