package com.gartabex.timetable;

/* AUTO-GENERATED FILE. DO NOT MODIFY.
 *
 * This class was automatically generated from the
 * resource data. It should not be modified by hand.
 */
public final class R {
  private R() {}

  public static final class attr {
    /**
     * <p>Must be a reference to another resource, in the form
     * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
     * or to a theme attribute in the form
     * "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
     */
    public static int postSplashScreenTheme=0x7f03035e;

    private attr() {}
  }

  public static final class color {
    public static int black=0x7f050021;

    public static int purple_200=0x7f0502f5;

    public static int purple_500=0x7f0502f6;

    public static int purple_700=0x7f0502f7;

    public static int teal_200=0x7f050304;

    public static int teal_700=0x7f050305;

    public static int timetable_background=0x7f050306;

    public static int white=0x7f05030b;

    private color() {}
  }

  public static final class drawable {
    public static int ic_launcher_background=0x7f070094;

    public static int ic_launcher_foreground=0x7f070095;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher=0x7f0d0000;

    public static int ic_launcher_round=0x7f0d0001;

    public static int timetable=0x7f0d0002;

    public static int timetable_foreground=0x7f0d0003;

    public static int timetable_round=0x7f0d0004;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name=0x7f0f001c;

    private string() {}
  }

  public static final class style {
    public static int Theme_App_Starting=0x7f100217;

    public static int Theme_TimeTable=0x7f100281;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules=0x7f120000;

    public static int data_extraction_rules=0x7f120001;

    public static int file_paths=0x7f120002;

    private xml() {}
  }
}
