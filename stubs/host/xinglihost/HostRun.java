/*
 * The host's part of the start: runs the app's launcher activity on the stand-in device and takes
 * a person's actions from standard input, one a line, printing the screen after each:
 *   tap NAME | type NAME TEXT | back | screen | shot FILE | quit
 * NAME is a view's id name or its shown text. Not a *Test class: surefire does not pick it up.
 */
package xinglihost;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostRun {

	@Test
	public void run() throws Exception {
		Device device = new Device().launch();
		System.out.print(device.screen());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while (!device.ended() && (line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			String[] words = line.split("\\s+", 3);
			try {
				switch (words[0]) {
				case "tap":
					device.tap(line.substring(4).trim());
					break;
				case "type":
					device.type(words[1], words.length > 2 ? words[2] : "");
					break;
				case "back":
					device.back();
					break;
				case "screen":
					break;
				case "shot":
					device.shot(new File(line.substring(5).trim()));
					System.out.println("shot " + line.substring(5).trim());
					break;
				case "quit":
					return;
				default:
					System.out.println("actions: tap NAME | type NAME TEXT | back | screen | shot FILE | quit");
					continue;
				}
			} catch (AssertionError e) {
				System.out.println(e.getMessage());
				continue;
			}
			System.out.print(device.screen());
		}
		System.out.println("the app has ended");
	}
}
