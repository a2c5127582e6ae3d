package com.galnefen.kindergartenfamily.event;

/**
 * 上传队列顶端的照片上传成功
 */
public class UploadSuccessEvent {
}
