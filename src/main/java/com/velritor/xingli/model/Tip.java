/*
 * Holds the text of a tip (title, content, summary, three sentence fields and the strings num, qid
 * and min) in public fields of a Serializable class, which can be read directly or through the
 * accessors. Nothing is parsed here; every value is stored as given.
 */
package com.velritor.xingli.model;

import java.io.Serializable;

public class Tip implements Serializable {
    public String content;
    public String title;
    public String num;
    public String qid;
    public String min;
    public String sentence_10;
    public String sentence_20;
    public String sentence_30;

    public String getSentence_10() {
        return sentence_10;
    }

    public void setSentence_10(String sentence_10) {
        this.sentence_10 = sentence_10;
    }

    public String getSentence_20() {
        return sentence_20;
    }

    public void setSentence_20(String sentence_20) {
        this.sentence_20 = sentence_20;
    }

    public String getSentence_30() {
        return sentence_30;
    }

    public void setSentence_30(String sentence_30) {
        this.sentence_30 = sentence_30;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Declared partway through the class but behaves like the other public fields; because it is
     * public, it can change without going through setSummary.
     */
    public String summary;

    public void setcontent(String value) {
        this.content = value;
    }

    public String getcontent() {
        return content;
    }

    public void settitle(String value) {
        this.title = value;
    }

    public String gettitle() {
        return title;
    }

    public void setnum(String value) {
        this.num = value;
    }

    public String getnum() {
        return num;
    }

    public void setqid(String value) {
        this.qid = value;
    }

    public String getqid() {
        return qid;
    }

    public void setmin(String value) {
        this.min = value;
    }

    public String getmin() {
        return min;
    }
}
