package com.ralbero.wristbandmanager;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131623969;

        private string() {
        }
    }
}
