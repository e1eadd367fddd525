package com.calsalio.volleysupport;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f090016;
        public static final int activity_vertical_margin = 0x7f090050;
    }
    public static final class id {
        public static final int action_settings = 0x7f0e0391;
    }
    public static final class layout {
        public static final int activity_main = 0x7f040042;
    }
    public static final class menu {
        public static final int main = 0x7f0f0001;
    }
    public static final class string {
        public static final int action_settings = 0x7f07000d;
        public static final int app_name = 0x7f07000e;
        public static final int hello_world = 0x7f070011;
        public static final int title_activity_main = 0x7f0701ac;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0a0004;
        public static final int AppTheme = 0x7f0a0033;
    }
}
