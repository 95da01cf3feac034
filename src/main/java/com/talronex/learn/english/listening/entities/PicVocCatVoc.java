/*
 * Holds one PIC_VOC_CAT_VOC link row that pairs a category id with a vocabulary item id;
 * PicVocCat's to-many relation reads these pairs to find its items.
 */
package com.talronex.learn.english.listening.entities;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity(
        nameInDb = "PIC_VOC_CAT_VOC"
)
public class PicVocCatVoc {

    @Id
    private Long id;

    /**
     * Matched against a category's id when that category's vocs list is resolved; vocId names the
     * linked item.
     */
    private Long catId;

    private Long vocId;

    public PicVocCatVoc(Long id, Long catId, Long vocId) {
        this.id = id;
        this.catId = catId;
        this.vocId = vocId;
    }

    public PicVocCatVoc() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCatId() {
        return this.catId;
    }

    public void setCatId(Long catId) {
        this.catId = catId;
    }

    public Long getVocId() {
        return this.vocId;
    }

    public void setVocId(Long vocId) {
        this.vocId = vocId;
    }

}
