/*
 * Field-less event whose class alone carries its meaning to receivers.
 */
package com.galnefen.kindergartenfamily.ui.busevent;

public class FeedbackSubmitSuccess {
    public FeedbackSubmitSuccess() {
    }
}
