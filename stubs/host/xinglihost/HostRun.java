/*
 * The host's part of the start: runs the app's launcher activity on the stand-in device and takes
 * a person's actions from standard input, one a line, printing the screen after each (see HELP).
 * NAME is a view's id name, its shown text, or #N, the N-th view the last screen listed.
 * Not a *Test class: surefire does not pick it up.
 */
package xinglihost;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostRun {

	private static final String HELP = "actions: tap NAME | drag NAME DX DY | type NAME TEXT | enter NAME | back | pick FILE"
			+ " | push KEY=VALUE ... | net off | net on | tick | wait SECONDS | screen | shot FILE | launch | quit";

	@Test
	public void run() throws Exception {
		Device device = new Device().launch();
		System.out.print(device.screen());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			String[] words = line.split("\\s+", 3);
			String rest = line.substring(words[0].length()).trim();
			try {
				switch (words[0]) {
				case "tap":
					device.tap(rest);
					break;
				case "drag":
					String[] move = rest.split("\\s+");
					int n = move.length;
					device.drag(String.join(" ", Arrays.copyOf(move, n - 2)), Integer.parseInt(move[n - 2]),
							Integer.parseInt(move[n - 1]));
					break;
				case "type":
					device.type(words[1], words.length > 2 ? words[2] : "");
					break;
				case "enter":
					device.enter(rest);
					break;
				case "back":
					device.back();
					break;
				case "pick":
					device.pick(new File(rest));
					break;
				case "push":
					Map<String, String> extras = new HashMap<String, String>();
					for (String pair : rest.split("\\s+")) {
						extras.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
					}
					device.push(extras);
					break;
				case "net":
					device.network(!"off".equals(rest));
					break;
				case "tick":
					device.tick();
					break;
				case "wait":
					device.waitFor(Math.round(Double.parseDouble(rest) * 1000));
					break;
				case "screen":
					device.settle();
					break;
				case "shot":
					device.shot(new File(rest));
					System.out.println("shot " + rest);
					break;
				case "launch":
					if (!device.ended()) {
						System.out.println("the app is open");
						continue;
					}
					device.launch();
					break;
				case "quit":
					return;
				default:
					System.out.println(HELP);
					continue;
				}
			} catch (AssertionError e) {
				System.out.println(e.getMessage());
				continue;
			} catch (NumberFormatException | IndexOutOfBoundsException | NegativeArraySizeException e) {
				System.out.println(HELP);
				continue;
			}
			System.out.print(device.screen());
			if (device.ended()) {
				System.out.println("the app has ended (launch opens it again)");
			}
		}
	}
}
