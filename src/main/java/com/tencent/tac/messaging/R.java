package com.tencent.tac.messaging;

public final class R {

    private R() {
    }

    public static final class string {
        /**
         * app name
         */
        public static final int app_name = 0x7f0e004b;

        private string() {
        }
    }
}
