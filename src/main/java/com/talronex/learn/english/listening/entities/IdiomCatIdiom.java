/*
 * Holds one IDIOM_CAT_IDIOM link row that pairs a category id with an idiom id. IdiomDao joins on
 * these rows to list a category's idioms. It has only plain fields and accessors and no relations,
 * so its DAO gives it no session.
 */
package com.talronex.learn.english.listening.entities;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity(
        nameInDb = "IDIOM_CAT_IDIOM"
)
public class IdiomCatIdiom {

    @Id
    private Long id;

    private Long catId;

    private Long idiomId;

    public IdiomCatIdiom(Long id, Long catId, Long idiomId) {
        this.id = id;
        this.catId = catId;
        this.idiomId = idiomId;
    }

    public IdiomCatIdiom() {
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

    public Long getIdiomId() {
        return this.idiomId;
    }

    public void setIdiomId(Long idiomId) {
        this.idiomId = idiomId;
    }

}
