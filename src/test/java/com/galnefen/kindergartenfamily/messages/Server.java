package com.galnefen.kindergartenfamily.messages;

import com.galnefen.kindergartenfamily.Phone;
import com.galnefen.kindergartenfamily.data.api.ApiService;
import com.galnefen.kindergartenfamily.data.api.model.Message;
import com.galnefen.kindergartenfamily.ui.XxtyApp;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** What the stand-in server holds, asked through the app's own ApiService as the seeded parent. */
final class Server {

    static final String GUID = "3f2a8c1e-5b7d-4e9a-9c01-a1b2c3d4e5f6";

    private Server() {
    }

    /**
     * A fresh process: the screens of earlier tests are never destroyed, so they would stay subscribed to the
     * default EventBus (a static) and answer this test's events; a new default bus drops them.
     */
    static void freshEventBus() throws Exception {
        // EventBus.getDefault() builds a new bus when this static is null, so clearing it gives
        // each test its own default bus.
        java.lang.reflect.Field field = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    static ApiService api() {
        return XxtyApp.get(RuntimeEnvironment.getApplication()).getDataProvider().getApiService();
    }

    /** The school (0) or system (1) messages by id, each as "read,tagged" flags, e.g. "1,0". */
    static Map<String, String> messages(int type) throws Exception {
        // One-slot arrays let the anonymous callback hand its result back to this method.
        final Message[] answer = new Message[1];
        final RetrofitError[] error = new RetrofitError[1];
        Callback<Message> callback = new Callback<Message>() {
            @Override
            public void success(Message message, Response response) {
                answer[0] = message;
            }

            @Override
            public void failure(RetrofitError e) {
                error[0] = e;
            }
        };
        if (type == 0) {
            // One page of up to 100; messages past that would be missing from the map.
            api().findPnOldMsgList(GUID, 100, 1, callback);
        } else {
            api().findPnOldMsgBySystem(GUID, 100, 1, callback);
        }
        // Waits for either callback; on failure the Retrofit error is thrown to the test.
        Phone.waitUntil(() -> answer[0] != null || error[0] != null);
        if (error[0] != null) {
            throw error[0];
        }
        // LinkedHashMap keeps the server's order, so keySet().toString() compares as a fixed
        // string.
        Map<String, String> out = new LinkedHashMap<String, String>();
        for (Message.MsgBean m : answer[0].getData()) {
            // A repeated id keeps only its last flags.
            out.put(m.MSGLOGID, m.ISREAD + "," + m.ISTAG);
        }
        return out;
    }
}
