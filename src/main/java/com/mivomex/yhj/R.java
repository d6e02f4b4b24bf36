package com.mivomex.yhj;

public final class R {
    public static final class attr {
    }
    public static final class id {
        public static int button=0x7f050010;

        public static int edit1=0x7f050000;

        public static int edit10=0x7f050009;

        public static int edit11=0x7f05000a;

        public static int edit12=0x7f05000b;

        public static int edit13=0x7f05000c;

        public static int edit14=0x7f05000d;

        public static int edit15=0x7f05000e;

        public static int edit16=0x7f05000f;

        public static int edit2=0x7f050001;

        public static int edit3=0x7f050002;

        public static int edit4=0x7f050003;

        public static int edit5=0x7f050004;

        public static int edit6=0x7f050005;

        public static int edit7=0x7f050006;

        public static int edit8=0x7f050007;

        public static int edit9=0x7f050008;
    }
    public static final class layout {
        public static int demo=0x7f020000;
    }
    public static final class string {
        public static int app_name=0x7f030000;
    }
    public static final class style {
        public static int AppBaseTheme=0x7f040000;

        public static int AppTheme=0x7f040001;
    }
}
