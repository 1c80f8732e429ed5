package com.evdenex.niannian;

/** Resource ids of the application. */
public final class R {
  private R() {}

  public static final class color {
    public static int ic_launcher_background=0x7f040034;
    private color() {}
  }

  public static final class drawable {
    public static int ic_launcher_foreground=0x7f060064;
    public static int ic_launcher_frog=0x7f060065;
    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher=0x7f0b0000;
    /** Round launcher icon variant. */
    public static int ic_launcher_round=0x7f0b0001;
    private mipmap() {}
  }

  public static final class raw {
    public static int frog=0x7f0c0000;
    private raw() {}
  }

  public static final class string {
    public static int app_name=0x7f0d001c;
    private string() {}
  }

  public static final class style {
    public static int Theme_NianNian=0x7f0e010c;
    private style() {}
  }

  public static final class xml {
    public static int file_paths=0x7f100000;
    private xml() {}
  }
}
