/*
 * Reports upload progress for a multipart body. writeTo wraps the target stream in a
 * CountingOutputStream, which forwards each write and then passes the listener the running byte
 * total.
 */
package com.galnefen.kindergartenfamily.ui.service.upload;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 能报告已写出字节数的 MultipartEntity, 用于显示上传进度
 */
public class ProgressMultiPartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public ProgressMultiPartEntity(ProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // Each call gets a fresh counter, so a second writeTo reports from zero again. The
        // listener runs on whatever thread writes the entity and must be non-null.
        super.writeTo(new CountingOutputStream(outstream, listener));
    }

    public interface ProgressListener {
        /**
         * @param num 到目前为止写出的字节数
         */
        void transferred(long num);
    }

    static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            // The count is cumulative: writes of 4096 and then 1000 bytes report 4096 and then
            // 5096.
            transferred += len;
            listener.transferred(transferred);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            listener.transferred(transferred);
        }
    }
}
