package aspn.mobile.android;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020015;
    }
    public static final class layout {
        public static final int activity_main=0x7f030005;
        public static final int bug_report_view=0x7f030007;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
    public static final class dimen {
        public static final int activity_vertical_margin=0x7f060001;
        public static final int activity_horizontal_margin=0x7f060000;
    }
    public static final class menu {
        public static final int main=0x7f0b0000;
    }
    public static final class id {
        public static final int action_settings=0x7f09004a;
		public static final int cancel_report = 0x7f09002e;
		public static final int report_text = 0x7f09002c;
		public static final int send_report = 0x7f09002d;
    }
}
