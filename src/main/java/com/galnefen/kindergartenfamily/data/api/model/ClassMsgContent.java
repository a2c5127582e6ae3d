/*
 * Gson model for one ClassMsg entry, whose IsShowClassNum flag is stored in the int field
 * Visibility.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

public class ClassMsgContent {

    @SerializedName("CLASSID")
    public String CLASSID;
    @SerializedName("CLASSNAME")
    public String CLASSNAME;
    @SerializedName("CLASSCOUNT")
    public String CLASSCOUNT;
    @SerializedName("IsShowClassNum")
    public int Visibility;
    @SerializedName("RESPONSIBLEUSER")
    public String RESPONSIBLEUSER;
    @SerializedName("RESPONSIBLEUSERNAME")
    public String RESPONSIBLEUSERNAME;

    /**
     * Only 1 yields true; a missing key leaves 0, giving false.
     */
    public boolean isVisibility(){
        return Visibility == 1;
    };

}
