/*
 * Holds one PIC_VOC_CAT row and lazily resolves its many-to-many list of PicVocVoc items through
 * the PicVocCatVoc link table. PicVocCatDao attaches its DaoSession to the entity, and getVocs
 * uses that session's PicVocVocDao to query by this category's id. The result stays cached until
 * resetVocs clears it.
 */
package com.talronex.learn.english.listening.entities;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.JoinEntity;
import org.greenrobot.greendao.annotation.ToMany;

@Entity(
        nameInDb = "PIC_VOC_CAT"
)
public class PicVocCat {

    @Id
    private Long id;

    private String title;

    private String thumbnail;

    private int numVoc;

    private int published;

    /**
     * Links run from PicVocCatVoc.catId (this category) to PicVocCatVoc.vocId (the item); the list
     * stays null until getVocs loads it.
     */
    @ToMany
    @JoinEntity(entity = PicVocCatVoc.class, sourceProperty = "catId", targetProperty = "vocId")
    private List<PicVocVoc> vocs;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Takes only the column values; vocs and the session stay null until the DAO attaches the
     * entity.
     */
    public PicVocCat(Long id, String title, String thumbnail, int numVoc, int published) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.numVoc = numVoc;
        this.published = published;
    }

    public PicVocCat() {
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

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getNumVoc() {
        return this.numVoc;
    }

    public void setNumVoc(int numVoc) {
        this.numVoc = numVoc;
    }

    public int getPublished() {
        return this.published;
    }

    public void setPublished(int published) {
        this.published = published;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<PicVocVoc> getVocs() {
        // A detached entity, such as one made with new and never inserted, has no session, so the
        // call throws instead of returning an empty list.
        if (vocs == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PicVocVocDao targetDao = daoSession.getPicVocVocDao();
            List<PicVocVoc> vocsNew = targetDao._queryPicVocCat_Vocs(id);
            // The query runs outside the lock, so two threads may both query, but only the first
            // result is stored and both callers return it.
            synchronized (this) {
                if (vocs == null) {
                    vocs = vocsNew;
                }
            }
        }
        return vocs;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetVocs() {
        // The next getVocs call queries again, which picks up link rows added or removed since the
        // list was loaded.
        vocs = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
