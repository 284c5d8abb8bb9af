package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * This class is java wrapper class for RealmString Schema class
 */

public class RealmString extends RealmObject implements Serializable{
    /**
     * Wraps one string so string lists can be held as RealmList<RealmString>.
     */
    private String val;
    public RealmString(){}
    public String getVal(){
        return this.val;
    }
    public void  setVal(String val){
        this.val = val;
    }

}
