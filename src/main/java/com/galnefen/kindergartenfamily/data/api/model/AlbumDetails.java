/*
 * Reply model extending ServerStatus that maps the m_object entry to a nested AlbumDetailsBean.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

public class AlbumDetails extends ServerStatus {

    @SerializedName("m_object")
    public AlbumDetailsBean albumDetailsBean;

    public static class AlbumDetailsBean {
        @SerializedName("CREATEDATE")
        public String CREATEDATE;
        @SerializedName("TYPENAME")
        public String TYPENAME;
        @SerializedName("UPDATEDATE")
        public String UPDATEDATE;
        @SerializedName("PHOTONUM")
        public int PHOTONUM;
        @SerializedName("TYPEDESCRIPTION")
        public String TYPEDESCRIPTION;
        @SerializedName("IS_PUBLIC")
        public int IS_PUBLIC;

        /**
         * Only IS_PUBLIC equal to 1 means public; a missing key leaves the int at 0, so it reads
         * as not public.
         */
        public boolean isPublic() {
            return IS_PUBLIC == 1;
        }

    }

}
