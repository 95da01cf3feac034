/*
 * Holds one LISTENING_DIALOG row as a plain mutable object: seven text columns, three int
 * counters, an optional size, an optional timestamp and a boolean flag. ListeningDialogDao creates
 * instances through the all-argument constructor when it reads a cursor, and overwrites them
 * through the setters when it refreshes. It reads them back through the getters when it binds
 * insert and update statements, so the object carries no logic of its own.
 */
package com.talronex.learn.english.listening.entities;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity(
        nameInDb = "LISTENING_DIALOG"
)
public class ListeningDialog {

    /**
     * Stays null until an insert, when the DAO copies the SQLite row id in here; a null value is
     * what makes hasKey report the object as unsaved.
     */
    @Id
    private Long id;

    private String title;

    private String audio;

    private String dialog;

    private String grammars;

    private String vocabularies;

    private String questions;

    /**
     * Primitive, so an object made with the empty constructor holds 0, and the DAO always binds it
     * to a NOT NULL column.
     */
    private int numb_liked;

    private int published;

    private int audioLength;

    /**
     * Boxed, unlike audioLength, so a missing size round-trips as SQL NULL instead of turning into
     * 0.
     */
    private Long audioSize;

    /**
     * Written as getTime() milliseconds, and sorted descending by the category query so the latest
     * value comes first.
     */
    private java.util.Date updated_at;

    /**
     * Persisted as 1 or 0; any nonzero stored value reads back as true.
     */
    private boolean liked;

    /**
     * Parameter order follows the column offsets 0 to 12 that readEntity reads, so swapping two
     * parameters of the same type here would silently swap columns.
     */
    public ListeningDialog(Long id, String title, String audio, String dialog, String grammars, String vocabularies, String questions, int numb_liked, int published, int audioLength, Long audioSize, java.util.Date updated_at, boolean liked) {
        this.id = id;
        this.title = title;
        this.audio = audio;
        this.dialog = dialog;
        this.grammars = grammars;
        this.vocabularies = vocabularies;
        this.questions = questions;
        this.numb_liked = numb_liked;
        this.published = published;
        this.audioLength = audioLength;
        this.audioSize = audioSize;
        this.updated_at = updated_at;
        this.liked = liked;
    }

    public ListeningDialog() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAudio() {
        return this.audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getDialog() {
        return this.dialog;
    }

    public void setDialog(String dialog) {
        this.dialog = dialog;
    }

    public String getGrammars() {
        return this.grammars;
    }

    public void setGrammars(String grammars) {
        this.grammars = grammars;
    }

    public String getVocabularies() {
        return this.vocabularies;
    }

    public void setVocabularies(String vocabularies) {
        this.vocabularies = vocabularies;
    }

    public String getQuestions() {
        return this.questions;
    }

    public void setQuestions(String questions) {
        this.questions = questions;
    }

    public int getNumb_liked() {
        return this.numb_liked;
    }

    public void setNumb_liked(int numb_liked) {
        this.numb_liked = numb_liked;
    }

    public int getPublished() {
        return this.published;
    }

    public void setPublished(int published) {
        this.published = published;
    }

    public int getAudioLength() {
        return this.audioLength;
    }

    public void setAudioLength(int audioLength) {
        this.audioLength = audioLength;
    }

    public Long getAudioSize() {
        return this.audioSize;
    }

    public void setAudioSize(Long audioSize) {
        this.audioSize = audioSize;
    }

    public java.util.Date getUpdated_at() {
        return this.updated_at;
    }

    public void setUpdated_at(java.util.Date updated_at) {
        this.updated_at = updated_at;
    }

    public boolean getLiked() {
        return this.liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

}
