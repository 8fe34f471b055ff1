package com.solvavik.androidpushnotificationsplugin;

public final class R
{
    public static final class xml
    {
        public static final int backup_rules = 0x7f150001;

        private xml() { }
    }

    public static final class drawable
    {
        public static final int ic_notification = 0x7f080195;

        private drawable() { }
    }

    public static final class string
    {
        public static final int app_name = 0x7f120061;

        private string() { }
    }

    private R() { }
}
