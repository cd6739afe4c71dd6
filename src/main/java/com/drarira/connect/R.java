package com.drarira.connect;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_launcher_foreground = 0x7f04001b;
        public static int ic_stat_notify = 0x7f04001c;
        public static int splash_logo = 0x7f04002a;
        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f080000;
        private mipmap() {}
    }

    public static final class color {
        public static int ic_bg = 0x7f02000f;
        public static int theme = 0x7f020012;
        private color() {}
    }

    public static final class style {
        public static int AppTheme = 0x7f0b0000;
        public static int MainTheme = 0x7f0b0001;
        public static int SplashTheme = 0x7f0b0002;
        private style() {}
    }

    public static final class string {
        public static int app_name = 0x7f0a0001;
        public static int gcm_defaultSenderId = 0x7f0a001c;
        public static int google_api_key = 0x7f0a001d;
        public static int google_app_id = 0x7f0a001e;
        public static int google_crash_reporting_api_key = 0x7f0a001f;
        public static int google_storage_bucket = 0x7f0a0020;
        public static int project_id = 0x7f0a0021;
        private string() {}
    }
}
