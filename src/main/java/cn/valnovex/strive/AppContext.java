/*
 * Holds a process-wide static Context, null until application startup assigns it.
 */
package cn.valnovex.strive;

import android.content.Context;

public class AppContext {
    public static Context APPLICATION_CONTEXT = null ;
}
