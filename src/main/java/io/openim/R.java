package io.openim;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int fanxing_launch_art = 2131230830;

        public static int launch_background = 2131230843;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;

        private mipmap() {
        }
    }

    public static final class string {
        public static int gcm_defaultSenderId = 2131755088;

        public static int google_api_key = 2131755092;

        public static int google_app_id = 2131755093;

        public static int google_crash_reporting_api_key = 2131755094;

        public static int google_storage_bucket = 2131755095;

        public static int project_id = 2131755107;

        private string() {
        }
    }

    public static final class style {
        public static int LaunchTheme = 2131820707;

        public static int LaunchThemeBase = 2131820708;

        public static int NormalTheme = 2131820709;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 2131951616;

        private xml() {
        }
    }
}
