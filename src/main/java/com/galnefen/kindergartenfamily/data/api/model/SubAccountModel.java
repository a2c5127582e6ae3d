/*
 * Two-field model with no annotations, so Gson matches the ACCOUNTNAME and FAMILYACCOUNT keys by
 * the field names themselves.
 */
package com.galnefen.kindergartenfamily.data.api.model;

public class SubAccountModel {

    public String ACCOUNTNAME;
    public String FAMILYACCOUNT;


}
