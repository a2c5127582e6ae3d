/*
 * Exposes ProgressMultiPartEntity under this package and name, adding nothing and passing the
 * progress listener straight to its constructor.
 */
package com.galnefen.kindergartenfamily.service.upload;

import com.galnefen.kindergartenfamily.ui.service.upload.ProgressMultiPartEntity;

/**
 * 报告上传进度的 MultipartEntity, 即新版的 {@link ProgressMultiPartEntity}
 */
public class CustomMultiPartEntity extends ProgressMultiPartEntity {

    public CustomMultiPartEntity(ProgressListener listener) {
        super(listener);
    }
}
