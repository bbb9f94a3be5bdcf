/*
 * Exposes the app's custom push-message permission name as a string constant.
 */
package cn.valnovex.strive;

public final class Manifest {


  public static final class permission {


    public static final String JPUSH_MESSAGE = "cn.valnovex.strive.permission.JPUSH_MESSAGE";
  }
}
