package com.galsavan.android.common;

public final class R {
    private R() {}
    /**
     * String ID Holder
     */
    public static final class string {
        public static final int module_name = 2131492922;
        private string() {}
    }
}
