package com.solvavik.androidpushnotificationsplugin;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int ic_notification = 0x7f080195;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f120061;
    }

    public static final class xml {
        private xml() {}

        public static final int backup_rules = 0x7f150001;
    }
}
