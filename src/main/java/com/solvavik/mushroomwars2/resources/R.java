package com.solvavik.mushroomwars2.resources;

public final class R {

    private R() {
        // no instances.
    }

    public static final class string {

        private string() {
            // no instances.
        }

        public static final int app_id = 2131886176;
        public static final int facebook_app_id = 2131886261;
        public static final int fb_login_protocol_scheme = 2131886268;
    }

    public static final class style {

        private style() {
            // no instances.
        }

        public static final int Theme_Transparent = 2131951934;
        public static final int HuaweiNotchStyle = 2131951817;
    }

    public static final class xml {

        private xml() {
            // no instances.
        }

        public static final int custom_backup_rules = 2132082690;
        public static final int network_security_config_unity = 2132082692;
    }
}
