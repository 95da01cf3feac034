/*
 * A greenDAO entity holding one vocabulary row of PIC_VOC_VOC: the word, its audio and image
 * names, word type, pronunciation, meaning, examples, like count, published value, update time and
 * the local liked flag. PicVocVocDao builds it with the all-fields constructor or the setters, and
 * reads it back through the getters when it binds statements. Field order and types must stay in
 * step with the DAO's Properties and column list.
 */
package com.talronex.learn.english.listening.entities;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity(
        nameInDb = "PIC_VOC_VOC"
)
public class PicVocVoc {

    /**
     * Null until the row is inserted. The DAO then copies SQLite's row id into it, and hasKey
     * treats null as not stored yet.
     */
    @Id
    private Long id;

    private String voc;

    private String audio;

    private String image;

    private String type;

    private String pronunciation;

    private String mean;

    private String examples;

    /**
     * Kept in a NOT NULL column. After a successful vote, PicVocVocActivity overwrites it with the
     * count the server returns.
     */
    private int numb_liked;

    private int published;

    /**
     * Stored as epoch milliseconds in an INTEGER column, or NULL when absent.
     */
    private java.util.Date updated_at;

    /**
     * Stored as 1 or 0. The liked-word screen (cat_id 0) selects the rows where it is true.
     */
    private boolean liked;

    /**
     * Arguments follow column ordinals 0 to 11, because readEntity passes the cursor values to
     * them by position.
     */
    public PicVocVoc(Long id, String voc, String audio, String image, String type, String pronunciation, String mean, String examples, int numb_liked, int published, java.util.Date updated_at, boolean liked) {
        this.id = id;
        this.voc = voc;
        this.audio = audio;
        this.image = image;
        this.type = type;
        this.pronunciation = pronunciation;
        this.mean = mean;
        this.examples = examples;
        this.numb_liked = numb_liked;
        this.published = published;
        this.updated_at = updated_at;
        this.liked = liked;
    }

    /**
     * Leaves every field at its Java default: id, strings and date null, both ints 0, liked false.
     */
    public PicVocVoc() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVoc() {
        return this.voc;
    }

    public void setVoc(String voc) {
        this.voc = voc;
    }

    public String getAudio() {
        return this.audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPronunciation() {
        return this.pronunciation;
    }

    public void setPronunciation(String pronunciation) {
        this.pronunciation = pronunciation;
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
