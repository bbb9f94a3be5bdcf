package cn.valnovex.strive;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
