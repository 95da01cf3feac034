package com.talronex.learn.english.listening.entities;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.JoinEntity;
import org.greenrobot.greendao.annotation.ToMany;

@Entity(
        nameInDb = "GRAMMAR_CAT"
)
public class GrammarCat {

    @Id
    private Long id;

    private String title;

    private int published;

    private int questions;

    @ToMany
    @JoinEntity(entity = GrammarCatLesson.class, sourceProperty = "catId", targetProperty = "lessonId")
    private List<GrammarLesson> lessons;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public GrammarCat(Long id, String title, int published, int questions) {
        this.id = id;
        this.title = title;
        this.published = published;
        this.questions = questions;
    }

    public GrammarCat() {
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

    public int getQuestions() {
        return this.questions;
    }

    public void setQuestions(int questions) {
        this.questions = questions;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<GrammarLesson> getLessons() {
        if (lessons == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GrammarLessonDao targetDao = daoSession.getGrammarLessonDao();
            List<GrammarLesson> lessonsNew = targetDao._queryGrammarCat_Lessons(id);
            synchronized (this) {
                if (lessons == null) {
                    lessons = lessonsNew;
                }
            }
        }
        return lessons;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLessons() {
        lessons = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
