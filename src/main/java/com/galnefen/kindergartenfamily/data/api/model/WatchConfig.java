/*
 * Response whose m_object holds a boolean flag plus shutdown time, shutdown mode and work mode
 * strings. Two helpers turn the mode strings into booleans.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

public class WatchConfig extends ServerStatus {

    @SerializedName("m_object")
    public WatchConfigImpl watchConfig;

    public static class WatchConfigImpl {

        @SerializedName("Flag")
        public boolean Flag;
        @SerializedName("shutPowerTime")
        public String shutPowerTime;
        @SerializedName("shutPowerMode")
        public String shutPowerMode;
        @SerializedName("workMode")
        public String workMode;

        // 工作模式为 "2" 时返回 true
        public boolean getWorkMode() {
            // The literal comes first, so a null workMode gives false instead of throwing.
            return "2".equals(workMode);
        }

        // 开关机模式不为 "0" 时返回 true
        public boolean getshutPowerMode() {
            // A null or missing shutPowerMode gives true, because "0".equals(null) is false.
            return !"0".equals(shutPowerMode);
        }
    }

}
