/*
 * Holds one GRAMMAR_CAT_LESSON row, which links a category id (catId) to a lesson id (lessonId).
 * GrammarCat.getLessons joins through these rows, and each field is a boxed Long that may be null.
 */
package com.talronex.learn.english.listening.entities;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity(
        nameInDb = "GRAMMAR_CAT_LESSON"
)
public class GrammarCatLesson {

    @Id
    private Long id;

    /**
     * Compared with a GrammarCat id by the CAT_ID filter in GrammarLessonDao's lessons query.
     */
    private Long catId;

    private Long lessonId;

    public GrammarCatLesson(Long id, Long catId, Long lessonId) {
        this.id = id;
        this.catId = catId;
        this.lessonId = lessonId;
    }

    public GrammarCatLesson() {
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

    public Long getLessonId() {
        return this.lessonId;
    }

    public void setLessonId(Long lessonId) {
        this.lessonId = lessonId;
    }

}
