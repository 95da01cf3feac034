/*
 * Holds one GRAMMAR_LESSON row: three strings (title, thumbnail and content), the ints numb_liked
 * and published, an updated_at Date and a liked boolean. A lesson reaches its categories only
 * through GrammarCatLesson link rows, since no category field lives here.
 */
package com.talronex.learn.english.listening.entities;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity(
        nameInDb = "GRAMMAR_LESSON"
)
public class GrammarLesson {

    @Id
    private Long id;

    private String title;

    private String thumbnail;

    private String content;

    /**
     * Stored in NUMB_LIKED as a NOT NULL integer; as a primitive it starts at 0 on a new object.
     */
    private int numb_liked;

    private int published;

    /**
     * Persisted as the millisecond value from getTime() in UPDATED_AT, or as NULL when unset.
     */
    private java.util.Date updated_at;

    /**
     * Persisted as 1 or 0 in LIKED, and any non-zero stored value reads back as true.
     */
    private boolean liked;

    /**
     * The arguments follow the column order that GrammarLessonDao.readEntity reads, ordinals 0
     * through 7.
     */
    public GrammarLesson(Long id, String title, String thumbnail, String content, int numb_liked, int published, java.util.Date updated_at, boolean liked) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.content = content;
        this.numb_liked = numb_liked;
        this.published = published;
        this.updated_at = updated_at;
        this.liked = liked;
    }

    public GrammarLesson() {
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

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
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
