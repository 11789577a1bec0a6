package com.cyviza.app;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int ic_launcher_background = 0x7f06004c;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_barrier = 0x7f0800bf;

    public static int logo_header = 0x7f0800c9;
  }

  public static final class layout {
    private layout() {}

    public static int cyviza_player_view = 0x7f0d0046;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0e0000;

    public static int ic_launcher_foreground = 0x7f0e0001;

    public static int ic_launcher_round = 0x7f0e0002;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f11001e;

    public static int app_tagline = 0x7f11001f;

    public static int category_all = 0x7f110027;

    public static int category_education = 0x7f110028;

    public static int category_history = 0x7f110029;

    public static int category_languages = 0x7f11002a;

    public static int category_math = 0x7f11002b;

    public static int category_music = 0x7f11002c;

    public static int category_programming = 0x7f11002d;

    public static int category_science = 0x7f11002e;

    public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f110031;

    public static int days = 0x7f110046;

    public static int default_web_client_id = 0x7f11004b;

    public static int download_complete = 0x7f11004c;

    public static int download_failed = 0x7f11004d;

    public static int download_in_progress = 0x7f11004e;

    public static int downloads_empty = 0x7f11004f;

    public static int downloads_storage = 0x7f110050;

    public static int downloads_title = 0x7f110051;

    public static int error_loading = 0x7f110053;

    public static int error_network = 0x7f110065;

    public static int gcm_defaultSenderId = 0x7f1100a4;

    public static int google_api_key = 0x7f1100a8;

    public static int google_app_id = 0x7f1100a9;

    public static int google_crash_reporting_api_key = 0x7f1100aa;

    public static int google_storage_bucket = 0x7f1100ab;

    public static int hours = 0x7f1100ac;

    public static int library_empty = 0x7f1100af;

    public static int library_history = 0x7f1100b0;

    public static int library_liked = 0x7f1100b1;

    public static int library_playlists = 0x7f1100b2;

    public static int library_watch_later = 0x7f1100b3;

    public static int minutes = 0x7f1100f3;

    public static int nav_downloads = 0x7f1100f4;

    public static int nav_home = 0x7f1100f5;

    public static int nav_library = 0x7f1100f6;

    public static int nav_profile = 0x7f1100f7;

    public static int player_download = 0x7f1100fa;

    public static int player_quality = 0x7f1100fb;

    public static int player_related = 0x7f1100fc;

    public static int player_save = 0x7f1100fd;

    public static int player_share = 0x7f1100fe;

    public static int player_speed = 0x7f1100ff;

    public static int pomodoro_break = 0x7f110100;

    public static int pomodoro_break_complete = 0x7f110101;

    public static int pomodoro_focus = 0x7f110102;

    public static int pomodoro_focus_complete = 0x7f110103;

    public static int pomodoro_long_break = 0x7f110104;

    public static int pomodoro_notification_title = 0x7f110105;

    public static int pomodoro_pause = 0x7f110106;

    public static int pomodoro_reset = 0x7f110107;

    public static int pomodoro_sessions_today = 0x7f110108;

    public static int pomodoro_start = 0x7f110109;

    public static int profile_hours = 0x7f11010a;

    public static int profile_longest_streak = 0x7f11010b;

    public static int profile_pomodoro = 0x7f11010c;

    public static int profile_settings = 0x7f11010d;

    public static int profile_streak = 0x7f11010e;

    public static int profile_this_week = 0x7f11010f;

    public static int profile_title = 0x7f110110;

    public static int profile_today = 0x7f110111;

    public static int profile_total_hours = 0x7f110112;

    public static int project_id = 0x7f110113;

    public static int search_clear = 0x7f110116;

    public static int search_hint = 0x7f110117;

    public static int search_history = 0x7f110118;

    public static int settings_about = 0x7f11011b;

    public static int settings_export = 0x7f11011c;

    public static int settings_import = 0x7f11011d;

    public static int settings_pomodoro_break = 0x7f11011e;

    public static int settings_pomodoro_focus = 0x7f11011f;

    public static int settings_pomodoro_long_break = 0x7f110120;

    public static int settings_sponsor_block = 0x7f110121;

    public static int settings_sponsor_block_desc = 0x7f110122;

    public static int settings_version = 0x7f110123;

    public static int settings_video_quality = 0x7f110124;

    public static int settings_weekly_goal = 0x7f110125;

    public static int sponsor_skipped = 0x7f110126;

    public static int subscribers_count = 0x7f11012b;

    public static int views_count = 0x7f110131;
  }

  public static final class style {
    private style() {}

    public static int Theme_NoLightsOff = 0x7f120135;
  }

  public static final class xml {
    private xml() {}

    public static int network_security_config = 0x7f140001;
  }
}
