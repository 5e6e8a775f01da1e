package net.rennetec.dismantling;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "net.rennetec.dismantling";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "formal";
  public static final int VERSION_CODE = 40;
  public static final String VERSION_NAME = "2.3.4_release_08-16-17-10";
  public static final boolean FORMAL = true;
  public static final boolean PRE = false;
}
