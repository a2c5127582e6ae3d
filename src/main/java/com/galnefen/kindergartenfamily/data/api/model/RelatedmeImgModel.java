/*
 * Response wrapping one photo record in m_object. Each field keeps its JSON key as its name, with
 * counts and flags as ints and the date as a long.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

public class RelatedmeImgModel extends ServerStatus {

    @SerializedName("m_object")
    public RelatedmeImg mData;

    public static class RelatedmeImg {

        /**
         * The counts and the IS_COLLECTION and IS_PRAISE flags are raw ints with no helper methods
         * here; a key missing from the JSON leaves them at 0.
         */
        @SerializedName("COLLECTIONNUM")
        public int COLLECTIONNUM;
        @SerializedName("COMMENTNUM")
        public int COMMENTNUM;
        @SerializedName("DATAACCOUNTID")
        public String DATAACCOUNTID;
        @SerializedName("DATAACCOUNTNAME")
        public String DATAACCOUNTNAME;
        @SerializedName("DATAACCOUNTTYPE")
        public int DATAACCOUNTTYPE;
        @SerializedName("HEADPHOTOURL")
        public String HEADPHOTOURL;
        @SerializedName("IS_COLLECTION")
        public int IS_COLLECTION;
        @SerializedName("IS_PRAISE")
        public int IS_PRAISE;
        /**
         * PHOTODATE is read as a long, unlike the string LOGDATE fields in the other models.
         */
        @SerializedName("PHOTODATE")
        public long PHOTODATE;
        @SerializedName("PHOTODESCRIBE")
        public String PHOTODESCRIBE;
        @SerializedName("PHOTOID")
        public String PHOTOID;
        @SerializedName("PHOTOURL")
        public String PHOTOURL;
        @SerializedName("PRAISENUM")
        public int PRAISENUM;


    }
}
