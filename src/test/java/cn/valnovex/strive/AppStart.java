/*
 * Drives the app the way a user would, starting from its launcher activity. Screens.launch starts
 * the stub service and the activity the manifest declares as the launcher. Screens.next then lets
 * the main looper run for 1.5 s and opens whatever activity was started, clicking goto_button
 * whenever a page has one. When no further activity starts, the last page is measured, drawn into
 * a 480x800 bitmap and saved as target/app-start.png.
 */
package cn.valnovex.strive;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * 程序的启动（不是测试）：mvn -q test -Dtest=AppStart
 * 启动桩服务，按清单启动启动页，让欢迎页的定时器走完，一路跟着页面跳转（第一次运行会经过引导页），
 * 打印显示的是哪个页面，并把它画成 target/app-start.png。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity shown = Screens.launch();
        System.out.println("showing " + shown.getClass().getSimpleName());
        // The loop ends when next returns null, meaning the current page started nothing within
        // 1.5 s. At that point shown always holds the last page that was opened.
        for (Activity next; (next = Screens.next(shown, 1500)) != null; shown = next) {
            System.out.println("showing " + next.getClass().getSimpleName());
            View go = next.findViewById(R.id.goto_button);
            if (go != null) {
                go.performClick(); // 引导页最后一页的“立即体验”
            }
        }
        final View root = shown.getWindow().getDecorView();
        // The condition never holds, so waitFor idles and sleeps through all 200 rounds, about 10
        // seconds, and then returns false. The result is ignored.
        Screens.waitFor(() -> false); // 让首页把桩服务的数据取回来
        System.out.println("screen: " + shown.getClass().getName());
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // The decor view is measured and laid out at exactly 480x800, so the drawing fills the
        // bitmap created above.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }
}
