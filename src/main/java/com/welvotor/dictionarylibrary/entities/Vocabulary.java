package com.welvotor.dictionarylibrary.entities;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;

@Entity(
        nameInDb = "VOCABULARY"
)
public class Vocabulary {

    @Id
    private Long id;

    private String word;

    private String en_us_pron;

    private String en_us_mp3;

    private String en_uk_pron;

    private String en_uk_mp3;

    private String mean;

    private String examples;

    private String img;

    private int stars;

    private String note = "";

    @NotNull
    private boolean favorite = true;

    @Generated(hash = 1377463504)
    public Vocabulary(Long id, String word, String en_us_pron, String en_us_mp3,
            String en_uk_pron, String en_uk_mp3, String mean, String examples,
            String img, int stars, String note, boolean favorite) {
        this.id = id;
        this.word = word;
        this.en_us_pron = en_us_pron;
        this.en_us_mp3 = en_us_mp3;
        this.en_uk_pron = en_uk_pron;
        this.en_uk_mp3 = en_uk_mp3;
        this.mean = mean;
        this.examples = examples;
        this.img = img;
        this.stars = stars;
        this.note = note;
        this.favorite = favorite;
    }

    @Generated(hash = 1878410567)
    public Vocabulary() {
    }

    public String getEn_uk_mp3() {
        return this.en_uk_mp3;
    }

    public String getEn_uk_pron() {
        return this.en_uk_pron;
    }

    public String getEn_us_mp3() {
        return this.en_us_mp3;
    }

    public String getEn_us_pron() {
        return this.en_us_pron;
    }

    public String getExamples() {
        return this.examples;
    }

    public boolean getFavorite() {
        return this.favorite;
    }

    public Long getId() {
        return this.id;
    }

    public String getImg() {
        return this.img;
    }

    public String getMean() {
        return this.mean;
    }

    public String getNote() {
        return this.note;
    }

    public int getStars() {
        return this.stars;
    }

    public String getWord() {
        return this.word;
    }

    public void setEn_uk_mp3(String en_uk_mp3) {
        this.en_uk_mp3 = en_uk_mp3;
    }

    public void setEn_uk_pron(String en_uk_pron) {
        this.en_uk_pron = en_uk_pron;
    }

    public void setEn_us_mp3(String en_us_mp3) {
        this.en_us_mp3 = en_us_mp3;
    }

    public void setEn_us_pron(String en_us_pron) {
        this.en_us_pron = en_us_pron;
    }

    public void setExamples(String examples) {
        this.examples = examples;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setWord(String word) {
        this.word = word;
    }

}
