/*
 * Gson fills these fields from keys with exactly the same names.
 */
package com.galnefen.kindergartenfamily.data.api.model;

public class HomeType {

    public String TypeId;
    public String TypeName;
    public String TypePhotoUrl;

}
