package com.xw.repo;

public final class R {
    public R() {
    }

    public static final class string {
        public static final int app_name = 2131558435;

        public string() {
        }
    }

    public static final class styleable {
        public static final int XEditText_x_clearDrawable = 0;
        public static final int XEditText_x_disableClear = 1;
        public static final int XEditText_x_disableEmoji = 2;
        public static final int XEditText_x_disableTogglePwdDrawable = 3;
        public static final int XEditText_x_hidePwdDrawable = 4;
        public static final int XEditText_x_separator = 5;
        public static final int XEditText_x_showPwdDrawable = 6;
        public static final int[] XEditText = new int[]{2130969154, 2130969156, 2130969157, 2130969158, 2130969161, 2130969163, 2130969164};

        public styleable() {
        }
    }

    public static final class drawable {
        public static final int x_et_svg_ic_clear_24dp = 2131230920;
        public static final int x_et_svg_ic_hide_password_24dp = 2131230921;
        public static final int x_et_svg_ic_show_password_24dp = 2131230922;

        public drawable() {
        }
    }

    public static final class attr {
        public static final int x_clearDrawable = 2130969154;
        public static final int x_disableClear = 2130969156;
        public static final int x_disableEmoji = 2130969157;
        public static final int x_disableTogglePwdDrawable = 2130969158;
        public static final int x_hidePwdDrawable = 2130969161;
        public static final int x_separator = 2130969163;
        public static final int x_showPwdDrawable = 2130969164;

        public attr() {
        }
    }
}
