/*
 * Entity for LISTENING_CAT rows: an id, a title, an int published value, a lesson count, and a
 * to-many list of ListeningDialog reached through ListeningCatDialog link rows. The list is not a
 * column. getDialogs loads it on first access through the DaoSession that ListeningCatDao hands in
 * via __setDaoSession, then caches it, and resetDialogs drops the cache so the next call queries
 * again.
 */
package com.talronex.learn.english.listening.entities;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.JoinEntity;
import org.greenrobot.greendao.annotation.OrderBy;
import org.greenrobot.greendao.annotation.ToMany;

@Entity(
        nameInDb = "LISTENING_CAT"
)
public class ListeningCat {

    @Id
    private Long id;

    private String title;

    private int published;

    private long lessonCount;

    /**
     * The annotations name the link entity and its catId and dialogId properties, and request
     * updated_at descending order. The field stays null until getDialogs loads it.
     */
    @ToMany
    @JoinEntity(entity = ListeningCatDialog.class, sourceProperty = "catId", targetProperty = "dialogId")
    @OrderBy("updated_at DESC")
    private List<ListeningDialog> dialogs;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public ListeningCat(Long id, String title, int published, long lessonCount) {
        this.id = id;
        this.title = title;
        this.published = published;
        this.lessonCount = lessonCount;
    }

    public ListeningCat() {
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

    public int getPublished() {
        return this.published;
    }

    public void setPublished(int published) {
        this.published = published;
    }

    public long getLessonCount() {
        return this.lessonCount;
    }

    public void setLessonCount(long lessonCount) {
        this.lessonCount = lessonCount;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<ListeningDialog> getDialogs() {
        if (dialogs == null) {
            // Read into a local once so the null check and the DAO lookup use the same session.
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ListeningDialogDao targetDao = daoSession.getListeningDialogDao();
            List<ListeningDialog> dialogsNew = targetDao._queryListeningCat_Dialogs(id);
            synchronized (this) {
                if (dialogs == null) {
                    dialogs = dialogsNew;
                }
            }
        }
        return dialogs;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDialogs() {
        // Synchronized on the same monitor as the assignment in getDialogs, so a reset cannot
        // interleave with storing a freshly loaded list.
        dialogs = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
