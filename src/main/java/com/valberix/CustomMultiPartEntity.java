/*
 * Multipart HTTP entity that reports upload progress. writeTo wraps the destination stream in
 * CountingOutputStream, which keeps a running byte total and passes it to the listener after every
 * write. The listener is read when writeTo starts, so it must be set beforehand.
 */
package com.valberix;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultiPartEntity extends MultipartEntity {

    /**
     * Optional progress callback. It may be null, in which case bytes are still counted but
     * nothing is reported.
     */
    private UploadProgressListener uploadProgressListener;

    public CustomMultiPartEntity() {
        super();
    }

    public CustomMultiPartEntity(final HttpMultipartMode mode) {
        super(mode);
    }

    public CustomMultiPartEntity(HttpMultipartMode mode, String boundary, Charset charset) {
        super(mode, boundary, charset);
    }


    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // Each call wraps the stream in a new counter, so a second writeTo starts counting again
        // from zero.
        super.writeTo(new CountingOutputStream(outstream, this.uploadProgressListener));
    }


    /**
     * Counts bytes as they pass through to the wrapped stream. The total is a long, so large
     * uploads do not overflow.
     */
    public static class CountingOutputStream extends FilterOutputStream {

        private final UploadProgressListener uploadProgressListener;
        private long transferred;

        public CountingOutputStream(final OutputStream out, final UploadProgressListener listener) {
            super(out);
            this.uploadProgressListener = listener;
            this.transferred = 0;
        }

        /**
         * Overridden so bulk writes go straight to the underlying stream in one call. For example,
         * three 4096-byte writes report 4096, 8192, then 12288.
         */
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            this.transferred += len;
            if (this.uploadProgressListener != null) {
                this.uploadProgressListener.transferred(this.transferred);
            }
        }

        /**
         * Single-byte writes advance the total by one and report it as well.
         */
        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            if (this.uploadProgressListener != null) {
                this.uploadProgressListener.transferred(this.transferred);
            }
        }
    }

    public UploadProgressListener getUploadProgressListener() {
        return uploadProgressListener;
    }


    public void setUploadProgressListener(UploadProgressListener uploadProgressListener) {
        this.uploadProgressListener = uploadProgressListener;
    }
}
