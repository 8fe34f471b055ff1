package com.solvavik.androidpushnotificationsplugin;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int ic_notification = 2131165525;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131755048;
    }

    public static final class xml {
        private xml() {}

        public static final int backup_rules = 2131951619;
    }
}
