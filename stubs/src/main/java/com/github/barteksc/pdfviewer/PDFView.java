// Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc.pdfviewer; its PDF renderer is a
// native part that can't run on this host): takes the file and shows its name instead of its
// pages; a file that is not a PDF is reported to the error listener.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class PDFView extends TextView {
    private File file;

    public interface OnErrorListener {
        void onError(Throwable t);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** The document shown, null before one is loaded. */
    public File getFile() {
        return file;
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private OnErrorListener onErrorListener;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        /**
         * Checks and reports synchronously; AndroidPdfViewer decodes the document in a background
         * task and calls onError later.
         */
        public void load() {
            byte[] head = new byte[5];
            try (FileInputStream in = new FileInputStream(file)) {
                if (in.read(head) != head.length || !Arrays.equals(head, "%PDF-".getBytes(StandardCharsets.US_ASCII))) {
                    throw new IOException("not a PDF: " + file);
                }
            } catch (IOException e) {
                if (onErrorListener != null) onErrorListener.onError(e);
                return;
            }
            PDFView.this.file = file;
            setText(file.getName());
        }
    }
}
