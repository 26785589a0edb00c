package com.welmenia.media.jsbridge.webkit;

public final class R {

    private R() {
    }

    public static final class layout {
        private layout() {
        }

        public static final int loading =
                2131558667;
    }

    public static final class id {
        private id() {
        }

        public static final int progressBar1 =
                2131362820;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int loading_bg =
                2131231024;
    }
}
