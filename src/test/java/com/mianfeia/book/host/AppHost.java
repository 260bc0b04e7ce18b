package com.mianfeia.book.host;

import android.view.KeyEvent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start script's runner (not a test): the app under Robolectric, created as Android would from the manifest,
 * following the steps in the file named by -Dhost.steps, one per line:
 * launch | open URI | tap ID-NAME-OR-TEXT | touch X Y | swipe X1 Y1 X2 Y2 | type ID-NAME TEXT | key NAME | back | home
 * | file PATH TEXT | wait MILLIS | screen
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowPlaybackParams.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        Speaker.install();
        Device device = new Device();
        int shots = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("host.steps")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.split("\\s+", 3);
            String rest = line.substring(words[0].length()).trim();
            String[] n = rest.split("\\s+");
            switch (words[0]) {
                case "launch":
                    device.launch();
                    break;
                case "open":
                    device.open(rest);
                    break;
                case "tap":
                    device.tap(rest);
                    break;
                case "touch":
                    device.touch(Float.parseFloat(n[0]), Float.parseFloat(n[1]));
                    break;
                case "swipe":
                    device.swipe(Float.parseFloat(n[0]), Float.parseFloat(n[1]), Float.parseFloat(n[2]), Float.parseFloat(n[3]));
                    break;
                case "key":
                    device.key(KeyEvent.keyCodeFromString("KEYCODE_" + rest));
                    break;
                case "home":
                    device.home();
                    break;
                case "file":
                    device.file(words[1], words.length > 2 ? words[2] : "");
                    break;
                case "type":
                    device.type(words[1], words.length > 2 ? words[2] : "");
                    break;
                case "back":
                    device.back();
                    break;
                case "wait":
                    device.waitFor(Long.parseLong(rest));
                    break;
                case "screen":
                    System.out.print(device.screen(new File("target/screen-" + (++shots) + ".png")));
                    break;
                default:
                    System.out.println("unknown step: " + line);
            }
        }
    }
}
