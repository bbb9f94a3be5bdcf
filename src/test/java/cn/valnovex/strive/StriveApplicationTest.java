/*
 * Checks that Robolectric creates StriveApplication from the manifest. It also checks that the
 * application publishes itself through StriveApplication and AppContext, fills in the Env values,
 * and picks the Contacts hosts according to the debug flag it reads in onCreate.
 */
package cn.valnovex.strive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.valnovex.strive.util.Contacts;
import cn.valnovex.strive.util.SessionUtil;
import cn.valnovex.strive.widget.util.Env;

@RunWith(RobolectricTestRunner.class)
public class StriveApplicationTest {

    @Test
    public void startsFromManifestAndPicksHostsByDebugFlag() {
        StriveApplication app = (StriveApplication) RuntimeEnvironment.getApplication();
        assertSame(app, StriveApplication.getApplication());
        assertSame(app, AppContext.APPLICATION_CONTEXT);
        assertEquals("1.0.0", Env.VERSION_NAME);
        assertEquals("V1.0.0", Env.V_VERSION_NAME);
        // The test only requires DENSITY to be positive.
        assertTrue(Env.DENSITY > 0);

        // 测试开关默认打开
        assertTrue(SessionUtil.isDebug());
        assertEquals("https://app.example", Contacts.LUCK_URL_HOST);
        assertEquals("https://static.app.example", Contacts.HTML_URL_HOST);

        // 关掉测试开关后重新启动
        SessionUtil.setDebug(false);
        // onCreate is called again by hand so that the hosts are recomputed from the changed flag.
        // The asserted hosts then switch to the other pair.
        app.onCreate();
        assertEquals("https://t.app.example", Contacts.LUCK_URL_HOST);
        assertEquals("https://t.static.app.example", Contacts.HTML_URL_HOST);
    }
}
