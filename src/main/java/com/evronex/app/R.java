package com.evronex.app;

/**
 * Resource IDs for the EvroNex application.
 */
public final class R {

    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher  = 0x7f040007;
        public static int cab_icon     = 0x7f040000;
    }

    public static final class style {
        private style() {}
        public static int Theme_EvroNex = 0x7f09000a;
    }
}
