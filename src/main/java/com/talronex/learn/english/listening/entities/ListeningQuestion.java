/*
 * Holds one LISTENING_QUESTION row, a question with its answers and its correct value, all as
 * text. ListeningQuestionDao builds it from cursors, binds it back, and fills in the id after an
 * insert.
 */
package com.talronex.learn.english.listening.entities;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity(
        nameInDb = "LISTENING_QUESTION"
)
public class ListeningQuestion {

    /**
     * Null marks an unsaved question; the DAO sets it to the SQLite row id after insert.
     */
    @Id
    private Long id;

    private String question;

    private String answers;

    private String correct;

    /**
     * Arguments follow the column order 0 to 3 that the DAO reads.
     */
    public ListeningQuestion(Long id, String question, String answers, String correct) {
        this.id = id;
        this.question = question;
        this.answers = answers;
        this.correct = correct;
    }

    public ListeningQuestion() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getQuestion() {
        return this.question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswers() {
        return this.answers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public String getCorrect() {
        return this.correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

}
