package com.talronex.learn.english.listening.entities;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.JoinEntity;
import org.greenrobot.greendao.annotation.ToMany;

@Entity(
        nameInDb = "IDIOM_CAT"
)
public class IdiomCat {

    @Id
    private Long id;

    private String title;

    private int numIdiom;

    private int published;

    @ToMany
    @JoinEntity(entity = IdiomCatIdiom.class, sourceProperty = "catId", targetProperty = "idiomId")
    private List<Idiom> idioms;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public IdiomCat(Long id, String title, int numIdiom, int published) {
        this.id = id;
        this.title = title;
        this.numIdiom = numIdiom;
        this.published = published;
    }

    public IdiomCat() {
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

    public int getNumIdiom() {
        return this.numIdiom;
    }

    public void setNumIdiom(int numIdiom) {
        this.numIdiom = numIdiom;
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
    public List<Idiom> getIdioms() {
        if (idioms == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            IdiomDao targetDao = daoSession.getIdiomDao();
            List<Idiom> idiomsNew = targetDao._queryIdiomCat_Idioms(id);
            synchronized (this) {
                if (idioms == null) {
                    idioms = idiomsNew;
                }
            }
        }
        return idioms;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetIdioms() {
        idioms = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
