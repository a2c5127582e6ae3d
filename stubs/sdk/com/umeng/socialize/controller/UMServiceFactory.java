/*
 * Stand-in for the Umeng share SDK's UMServiceFactory: one share service per descriptor, kept for the
 * life of the process as the SDK does.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

    private static final Map<String, UMSocialService> sServices = new HashMap<String, UMSocialService>();

    public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
        UMSocialService service = sServices.get(descriptor);
        if (service == null) {
            service = new UMSocialService(descriptor, type);
            sServices.put(descriptor, service);
        }
        return service;
    }
}
