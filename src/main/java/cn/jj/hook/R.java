package cn.jj.hook;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f120033;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f13000c;

        public static final int AppTheme = 0x7f13000d;

        private style() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f080104;

        private drawable() {
        }
    }
}
