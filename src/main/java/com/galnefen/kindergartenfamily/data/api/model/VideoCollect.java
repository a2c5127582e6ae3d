/*
 * Paged wrapper for videos read from m_object. Each VideoBean matches keys by field name and is
 * identified only by its DATAID.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoCollect extends PagedData {

    @SerializedName("m_object")
    public List<VideoBean> data;

    @Override
    public List<VideoBean> getData() {
        return data;
    }

    public class VideoBean {

        public String COLLECTIONDATE;
        public Integer COLLECTIONNUM;
        public String DATAID;
        public Integer IS_PRAISE;
        public Integer PRAISENUM;
        public Integer ROW_NUM;
        public String VIDEOFILEURL;
        public String VIDEOPHOTO;
        public String VIDEOTITILE;

        /**
         * section is filled only from a key named exactly section; otherwise it stays null.
         */
        public Integer section;

        /**
         * @return dataId
         */
        @Override
        public int hashCode() {
            // A null DATAID hashes to 0, and equal DATAIDs give equal hashes, which matches equals
            // below.
            return DATAID == null ? 0 : DATAID.hashCode();
        }

        /**
         * @return id equals
         */
        @Override
        public boolean equals(Object o) {
            // Two beans are equal when their DATAIDs match, whatever their other fields hold; for
            // example, two entries with DATAID "7" but different titles count as one in a HashSet.
            if(o instanceof VideoBean) {
                return ((VideoBean)o).DATAID.equals(DATAID);
            }else{
                return false;
            }
        }
    }
}
