package com.tellenia.eln.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;

/**
 * Base of the e-learning entities stored with xUtils: the table's primary key "id". xUtils reads
 * the columns of the superclass too, so every subclass table gets this key; the DAO code copies it
 * from a stored row before an update.
 */
public abstract class AbstractElnEntityBase implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "id", isId = true)
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
