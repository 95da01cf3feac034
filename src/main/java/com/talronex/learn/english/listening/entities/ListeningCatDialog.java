/*
 * Holds one LISTENING_CAT_DIALOG link row that pairs a category id with a dialog id.
 * ListeningCat's dialogs relation names this class as its join entity through catId and dialogId.
 * It also carries an int order value and has no relations of its own.
 */
package com.talronex.learn.english.listening.entities;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity(
        nameInDb = "LISTENING_CAT_DIALOG"
)
public class ListeningCatDialog {

    @Id
    private Long id;

    private Long catId;

    private Long dialogId;

    /**
     * A primitive, so a link row always has an order value; it is 0 when built with the
     * no-argument constructor.
     */
    private int order;

    public ListeningCatDialog(Long id, Long catId, Long dialogId, int order) {
        this.id = id;
        this.catId = catId;
        this.dialogId = dialogId;
        this.order = order;
    }

    public ListeningCatDialog() {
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

    public Long getDialogId() {
        return this.dialogId;
    }

    public void setDialogId(Long dialogId) {
        this.dialogId = dialogId;
    }

    public int getOrder() {
        return this.order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

}
