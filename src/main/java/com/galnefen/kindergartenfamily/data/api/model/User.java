/*
 * Response whose m_object is read into UserImpl, which holds student, class, contact, device and
 * version details. Renamed fields use @SerializedName, while the rest match keys by field name.
 * Three helpers turn the server's flags into booleans.
 */
package com.galnefen.kindergartenfamily.data.api.model;

import com.google.gson.annotations.SerializedName;

public class User extends ServerStatus {

    @SerializedName("m_object")
    public UserImpl user;

    public static class UserImpl {

        @SerializedName("STUDENTID")
        public String userId;
        @SerializedName("STUDENTNAME")
        public String userName;
        @SerializedName("STUDENTGUID")
        public String userGuid;
        @SerializedName("KINDID")
        public String userKindId;
        @SerializedName("PARTITIONCODE")
        public String userPartionCode;
        @SerializedName("IS_CHARGE")
        public String isCharge;

        /**
         * The FAMILYACCOUNTFLAG key is read into canModify; the canModify() method below treats 0
         * as true.
         */
        @SerializedName("FAMILYACCOUNTFLAG")
        public int canModify;
        @SerializedName("WATCHPHONENUMBER")
        public String watchPhoneNumber;

        public String EASEMOBACCOUNT;
        public String CLASSNAME;
        public String SECONDTEACHERNAME;

        @SerializedName("IMEINUMBER")
        public String IMEInumber;


        public String URGENTNAME;
        public String URGENTMOBILEPHONE;
        public String RESPONSIBLEUSERTYPE;
        public String RESPONSIBLEUSERNAME;
        public String RESPONSIBLEUSER;
        public Integer ACCOUNTTYPE;
        public String RESPONSIBLEUSERPHONE;

        @SerializedName("ISLOGINAPP")
        public int isLogin;
        @SerializedName("HEADPHOTOURL")
        public String headUrl;

        @SerializedName("LISTENNUMBER")
        public String listenNumber;

        @SerializedName("LOGOURL")
        public String logoUrl;

        public String SECONDTEACHER;


        @SerializedName("CLASSID")
        public String classId;

        @SerializedName("MODULELIST")
        public String moduleList;

        /**
         * This field has no annotation and a lower-case name, so it is filled only from a key
         * named exactly userAccount.
         */
        public String userAccount;



        /**
         * These are the same SERVERVERSION and ANDROIDAPKURL keys that Version.VersionBean reads.
         */
        @SerializedName("SERVERVERSION")
        public String serviceVersion;
        @SerializedName("ANDROIDAPKURL")
        public String apkUrl;


        /**
         * True when ISLOGINAPP is 0, so a missing key also gives true; any other number gives
         * false.
         */
        public boolean isLogin() {
            return isLogin == 0;
        }

        /**
         * True only when IS_CHARGE is exactly the string "是"; any other text gives false.
         */
        public boolean isCharge() {
            return isCharge.equals("是");
        }

        /**
         * Same rule as isLogin: a FAMILYACCOUNTFLAG of 0, or an absent key, gives true.
         */
        public boolean canModify() {
            return canModify == 0;
        }

        public String BIRTHDAY;
    }

}
