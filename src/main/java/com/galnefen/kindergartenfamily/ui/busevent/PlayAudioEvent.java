/*
 * Mutable event holding an audio list and a position into it, starting at 0 with an empty list. It
 * also defines two string keys for the saved duration and current progress.
 */
package com.galnefen.kindergartenfamily.ui.busevent;

import com.galnefen.kindergartenfamily.data.api.model.AudioListModel;

import java.util.ArrayList;
import java.util.List;

public class PlayAudioEvent {

    public final static String KEY_SAVE_DURATION = "key_save_duration";
    public final static String KEY_SAVE_CURRENT_PROGRESS = "key_save_current_progress";

    public int mPosition = 0;

    public List<AudioListModel.AudioListBean> mAudioList = new ArrayList<>();



    public PlayAudioEvent() {
    }
}
