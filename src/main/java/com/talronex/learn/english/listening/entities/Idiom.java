/*
 * Holds one IDIOM row: four strings (idiom, audio, mean and examples), the ints numb_liked and
 * published, an updated_at Date and a liked boolean. IdiomCat reaches these objects through
 * IdiomCatIdiom link rows, resolved by IdiomDao._queryIdiomCat_Idioms. The class holds plain
 * values only and keeps no relation or session.
 */
package com.talronex.learn.english.listening.entities;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity(
        nameInDb = "IDIOM"
)
public class Idiom {

    /**
     * Boxed so that it can be null; the no-arg constructor leaves it null.
     */
    @Id
    private Long id;

    private String idiom;

    private String audio;

    private String mean;

    private String examples;

    /**
     * A primitive int, so it starts at 0 on a new Idiom and can never be null.
     */
    private int numb_liked;

    private int published;

    /**
     * Apart from id, this is the only non-string field that can be null; it stays null until set.
     */
    private java.util.Date updated_at;

    /**
     * Starts as false on a new Idiom and is read through getLiked, not isLiked.
     */
    private boolean liked;

    /**
     * Takes every field in declaration order, with id first and liked last.
     */
    public Idiom(Long id, String idiom, String audio, String mean, String examples, int numb_liked, int published, java.util.Date updated_at, boolean liked) {
        this.id = id;
        this.idiom = idiom;
        this.audio = audio;
        this.mean = mean;
        this.examples = examples;
        this.numb_liked = numb_liked;
        this.published = published;
        this.updated_at = updated_at;
        this.liked = liked;
    }

    public Idiom() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdiom() {
        return this.idiom;
    }

    public void setIdiom(String idiom) {
        this.idiom = idiom;
    }

    public String getAudio() {
        return this.audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getMean() {
        return this.mean;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public String getExamples() {
        return this.examples;
    }

    public void setExamples(String examples) {
        this.examples = examples;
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
