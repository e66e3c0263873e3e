package com.jalnevan.gold;

public final class R {
    public static final class layout {
        public static final int activity_main = 0x7f050001;
        public static final int activity_adhan = 0x7f050000;
        public static final int row_prayer = 0x7f050004;
        public static final int notif_collapsed = 0x7f050003;
        public static final int notif_big = 0x7f050002;
    }
    public static final class string {
        public static final int app_name = 0x7f070000;
    }
    public static final class color {
        public static final int emerald = 0x7f010000;
        public static final int emerald_deep = 0x7f010001;
        public static final int emerald_light = 0x7f010002;
        public static final int gold = 0x7f010003;
        public static final int gold_light = 0x7f010004;
        public static final int ink = 0x7f010005;
        public static final int mint = 0x7f010006;
    }
    public static final class style {
        public static final int GoldTheme = 0x7f080000;
    }
    public static final class mipmap {
        public static final int ic_launcher = 0x7f060000;
    }
    public static final class font {
        public static final int amiri_quran = 0x7f030000;
        public static final int plex_bold = 0x7f030001;
        public static final int plex_regular = 0x7f030002;
    }
    public static final class drawable {
        public static final int skyline = 0x7f020015;
        public static final int ic_mosque_white = 0x7f020006;
        public static final int btn_gold = 0x7f020002;
        public static final int btn_ghost = 0x7f020001;
        public static final int card_glass = 0x7f020003;
        public static final int card_list = 0x7f020004;
        public static final int divider = 0x7f020005;
        public static final int qibla_dial = 0x7f020013;
        public static final int qibla_arrow = 0x7f020012;
        public static final int row_next_bg = 0x7f020014;
        public static final int bg_main = 0x7f020000;
        public static final int notif_card_bg = 0x7f02000a;
        public static final int notif_mosque_tile = 0x7f02000e;
        public static final int notif_mosque_tile_checkL = 0x7f020010;
        public static final int notif_mosque_tile_check = 0x7f02000f;
        public static final int notif_logo_tile = 0x7f02000b;
        public static final int notif_logo_tile_checkL = 0x7f02000d;
        public static final int notif_logo_tile_check = 0x7f02000c;
        public static final int notif_row_next = 0x7f020011;
        public static final int ic_stat_mosque = 0x7f020007;
        public static final int ic_stat_mosque_checkL = 0x7f020009;
        public static final int ic_stat_mosque_check = 0x7f020008;
    }
    public static final class id {
        public static final int tvHeroLabel = 0x7f040021;
        public static final int tvHeroName = 0x7f040022, tvHeroTime = 0x7f040023;
        public static final int chrono = 0x7f040005, tvHeroCount = 0x7f04001f;
        public static final int tvNextLabel = 0x7f040029, tvNextTime = 0x7f04002a;
        public static final int btnCloseAdhan = 0x7f040001, btnStopAdhan = 0x7f040004, tvAdhanHint = 0x7f040010;
        public static final int tvVerse = 0x7f040030, tvHeroIqama = 0x7f040020, tvIqamaCount = 0x7f040024;
        public static final int tvFajrName = 0x7f04001d, tvFajrTime = 0x7f04001e, tvSunriseName = 0x7f04002e, tvSunriseTime = 0x7f04002f;
        public static final int tvDhuhrName = 0x7f04001b, tvDhuhrTime = 0x7f04001c, tvAsrName = 0x7f040013, tvAsrTime = 0x7f040014;
        public static final int tvMaghribName = 0x7f040027, tvMaghribTime = 0x7f040028, tvIshaName = 0x7f040025, tvIshaTime = 0x7f040026;
        public static final int btnQibla = 0x7f040002, btnSettings = 0x7f040003, btnAdhkar = 0x7f040000;
        public static final int ivLogoBig = 0x7f040007, tvBigTitle = 0x7f040017, tvBigDate = 0x7f040015, tvBigIqama = 0x7f040016;
        public static final int ivMosque = 0x7f040008, ivLogo = 0x7f040006, tvChevron = 0x7f040018;
        public static final int tvPName = 0x7f04002c, tvPTime = 0x7f04002d, tvPIqama = 0x7f04002b, tvAdhanPrayer = 0x7f040011;
        public static final int tvCity = 0x7f040019, tvDates = 0x7f04001a, tvAdhanTime = 0x7f040012, listTimes = 0x7f040009;
        public static final int rowFajr = 0x7f04000c, rowDhuhr = 0x7f04000b, rowAsr = 0x7f04000a, rowMaghrib = 0x7f04000e;
        public static final int rowIsha = 0x7f04000d, rowSunrise = 0x7f04000f;
    }
}
