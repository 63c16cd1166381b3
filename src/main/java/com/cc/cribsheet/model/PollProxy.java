/*
 * Steps through the poll questions of a sponsored feature one at a time. setFeature stores the
 * feature and points a cursor at the first question, or at -1 when there are none. getNextQuestion
 * returns the question at the cursor and moves the cursor on, setting it back to -1 after the last
 * question, so hasNextQuestion is the loop guard. getQuestion finds a question by id, and clear
 * resets the proxy to the empty state.
 */
package com.cc.cribsheet.model;

import com.cc.cribsheet.model.vo.QuestionVO;
import com.cc.cribsheet.model.vo.SponsoredContentVO;

import java.util.List;

/**
 * Poll proxy.
 */
@Deprecated
public class PollProxy {

    public static final String NAME = "proxy.model.poll";
    /**
     * -1 means no question is pending; any other value is the index of the next question to
     * return.
     */
    private int nextQuestionIndex = -1;
    private SponsoredContentVO feature;

    /**
     * The argument is not stored, so the feature stays null until setFeature is called.
     */
    public PollProxy(SponsoredContentVO theSCVO) {
    }

    public void clear() {
        feature = null;
        nextQuestionIndex = -1;
    }

    public QuestionVO getNextQuestion() {
        // Throws before setFeature has been called, or once every question has been returned.
        if (nextQuestionIndex == -1) {
            throw new IllegalStateException("Called getNextQuestion in illegal proxy state");
        }
        List<QuestionVO> questions = feature.getQuestionsList();
        QuestionVO question = questions.get(nextQuestionIndex);
        nextQuestionIndex++;
        // With 3 questions, successive calls return indices 0, 1 and 2; after the third call the
        // cursor reaches 3, which is not less than 3, so it goes back to -1.
        if (nextQuestionIndex >= questions.size()) {
            nextQuestionIndex = -1;
        }
        return question;
    }

    /**
     * Linear search that compares ids with equals and returns null when no id matches; a feature
     * must be set first.
     */
    public QuestionVO getQuestion(Integer theId) {
        List<QuestionVO> questions = feature.getQuestionsList();
        int size = questions.size();
        for (int index = 0; index < size; index++) {
            QuestionVO vo = questions.get(index);
            if (vo.getId().equals(theId)) {
                return vo;
            }
        }
        return null;
    }

    public boolean hasNextQuestion() {
        return nextQuestionIndex != -1;
    }

    public SponsoredContentVO getFeature() {
        return feature;
    }

    /**
     * Starts at the first question only for a non-empty list. Otherwise no question is
     * pending.
     */
    public void setFeature(SponsoredContentVO feature) {
        this.feature = feature;
        List<QuestionVO> questions = feature.getQuestionsList();
        if (questions != null && questions.size() > 0) {
            nextQuestionIndex = 0;
        } else {
            nextQuestionIndex = -1;
        }
    }
}
