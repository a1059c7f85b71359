/*
 * Stands in for the device that runs the app: under Robolectric it starts activities as Android
 * does when the app asks (startActivity, startActivityForResult, finish with a result, back),
 * keeps them in a stack, idles the main looper until the app's background work (AsyncTasks, image
 * loads) has answered, and takes a person's actions: tap, drag, type, enter, back, screen, wait,
 * shot, and what a phone gives its user (a picture from the gallery or camera, the phone book, a
 * tapped push, the network going and coming, the clock's minute tick). The app ends
 * its process with System.exit in places; the device takes that as the process ending and, as
 * Android does, goes on with the activity already started, or stops when none is (until launched
 * again). ActivityManager tells the app what the device runs: the app's process while it has
 * screens or services (its push process, which delivers tapped notifications, always), and the
 * tasks on top (the app's, bottom and top screen, while it has screens; then the home screen's).
 */
package xinglihost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import cn.trinea.android.common.service.impl.ImageCache;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class Device {

	/** Thrown in place of System.exit: the app's process ends. */
	public static class ProcessEnded extends SecurityException {
		ProcessEnded() {
			super("System.exit");
		}
	}

	private static class Screen {
		final ActivityController<? extends Activity> controller;
		final Intent intent;
		final int requestCode;

		Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
			this.controller = controller;
			this.intent = intent;
			this.requestCode = requestCode;
		}

		Activity activity() {
			return controller.get();
		}
	}

	/** A request of the app's for a result that no screen of its own takes (a picture, say). */
	private static class Request {
		final Screen screen;
		final Intent intent;

		Request(Screen screen, Intent intent) {
			this.screen = screen;
			this.intent = intent;
		}
	}

	/** The crop screen's action, which the system names in no constant. */
	private static final String CROP = "com.android.camera.action.CROP";

	private final Deque<Screen> stack = new ArrayDeque<Screen>();
	private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<ComponentName, ServiceController<? extends Service>>();
	private final Application app = RuntimeEnvironment.getApplication();
	private boolean ended;
	private int toastsSeen;
	private int notificationsSeen;
	private final List<Intent> outside = new ArrayList<Intent>();
	private final List<Request> waiting = new ArrayList<Request>();
	/** The views the last screen listed, numbered from 1: a NAME of #N is the N-th. */
	private final List<View> listed = new ArrayList<View>();

	public Device() {
		trapExit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowContentResolver.registerProviderInternal("com.android.contacts", new PhoneBook());
		// The framework's clock (a date picker's today, say) starts at the wall's time, as a phone's does.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		connectivity(true);
		report();
	}

	@SuppressWarnings("removal")
	private static void trapExit() {
		if (System.getSecurityManager() instanceof ExitTrap) {
			return;
		}
		System.setSecurityManager(new ExitTrap());
	}

	@SuppressWarnings("removal")
	private static class ExitTrap extends SecurityManager {
		/** Only the app's own exits are trapped: those made on its main thread. */
		@Override
		public void checkExit(int status) {
			boolean appThread;
			try {
				appThread = Looper.getMainLooper().getThread() == Thread.currentThread();
			} catch (RuntimeException e) {
				appThread = false;
			}
			if (appThread) {
				throw new ProcessEnded();
			}
		}

		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}
	}

	/**
	 * Starts the manifest's launcher activity, as tapping the app's icon does; once the app has
	 * ended, it opens again with what it stored.
	 */
	public Device launch() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(launch);
	}

	/** Starts the activity of the intent, as another app or the system would. */
	public Device start(Intent intent) {
		ended = false;
		open(intent, -1);
		settle();
		return this;
	}

	public boolean ended() {
		return ended;
	}

	/** The intents the app started that no screen of its own takes (the SMS app, a browser...), in order. */
	public List<Intent> outside() {
		return outside;
	}

	/** The activity on top, or null once the app has ended. */
	public Activity current() {
		return stack.isEmpty() ? null : stack.peek().activity();
	}

	/** The top activity, checked to be of the given class. */
	public <T extends Activity> T current(Class<T> cls) {
		Activity top = current();
		if (!cls.isInstance(top)) {
			throw new AssertionError("on " + (top == null ? "no screen" : top.getClass().getName())
					+ ", not " + cls.getName());
		}
		return cls.cast(top);
	}

	/** Taps the view with that id name or shown text (in a showing dialog first). */
	public Device tap(String name) {
		final View view = find(name);
		act(new Runnable() {
			public void run() {
				click(view);
			}
		});
		return this;
	}

	/** Types the text into the field with that id name (or shown text or hint). */
	public Device type(String name, final String text) {
		final View view = find(name);
		if (!(view instanceof EditText)) {
			throw new AssertionError(name + " is no text field");
		}
		act(new Runnable() {
			public void run() {
				view.requestFocus();
				((EditText) view).setText(text);
			}
		});
		return this;
	}

	/** The back key, pressed and released on the showing dialog, else on the top activity. */
	public Device back() {
		act(new Runnable() {
			public void run() {
				Dialog dialog = showingDialog();
				if (dialog != null) {
					dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				} else if (current() != null) {
					current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				}
			}
		});
		return this;
	}

	/**
	 * A finger put down in the middle of the view, moved by (dx, dy) pixels in steps of at most 12
	 * pixels, 10 ms apart, and lifted; the window routes it as it routes a touch.
	 */
	public Device drag(String name, final int dx, final int dy) {
		final View view = find(name);
		act(new Runnable() {
			public void run() {
				View root = view.getRootView();
				int[] at = new int[2];
				view.getLocationInWindow(at);
				float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
				int steps = Math.max(10, (Math.max(Math.abs(dx), Math.abs(dy)) + 11) / 12);
				long down = SystemClock.uptimeMillis();
				touch(root, down, down, MotionEvent.ACTION_DOWN, x, y);
				for (int i = 1; i <= steps; i++) {
					touch(root, down, down + i * 10, MotionEvent.ACTION_MOVE, x + Math.round((float) dx * i / steps),
							y + Math.round((float) dy * i / steps));
				}
				touch(root, down, down + steps * 10, MotionEvent.ACTION_UP, x + dx, y + dy);
			}
		});
		return this;
	}

	private static void touch(View root, long down, long time, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
		root.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The keyboard's action key (done, search...) on the field with that name. */
	public Device enter(String name) {
		final View view = find(name);
		if (!(view instanceof EditText)) {
			throw new AssertionError(name + " is no text field");
		}
		act(new Runnable() {
			public void run() {
				int action = ((EditText) view).getImeOptions() & EditorInfo.IME_MASK_ACTION;
				((EditText) view).onEditorAction(action > EditorInfo.IME_ACTION_NONE ? action : EditorInfo.IME_ACTION_DONE);
			}
		});
		return this;
	}

	/**
	 * Answers the app's waiting request for a picture as the phone's gallery or camera would, with
	 * the picture file, then the crop that follows with that picture cut to the asked shape.
	 */
	public Device pick(File picture) {
		Request request = waitingFor(Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT, MediaStore.ACTION_IMAGE_CAPTURE, CROP);
		if (request == null) {
			throw new AssertionError("no request for a picture is waiting");
		}
		final Intent result = new Intent();
		String action = request.intent.getAction();
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
			Uri out = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			if (out != null) {
				try {
					Files.copy(picture.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			} else {
				result.putExtra("data", BitmapFactory.decodeFile(picture.getPath()));
			}
		} else if (!CROP.equals(action)) {
			result.setData(Uri.fromFile(picture));
		} else {
			result.putExtra("data", crop(request.intent));
		}
		answer(request, result);
		if (!CROP.equals(action) && waitingFor(CROP) != null) {
			pick(picture);
		}
		return this;
	}

	/** The crop screen's work: the picture of the intent's file Uri cut to aspectX:aspectY and scaled to outputX x outputY. */
	private static Bitmap crop(Intent intent) {
		Bitmap source = BitmapFactory.decodeFile(intent.getData().getPath());
		if (source == null) {
			throw new AssertionError("no picture at " + intent.getData());
		}
		int ax = intent.getIntExtra("aspectX", 0), ay = intent.getIntExtra("aspectY", 0);
		int w = source.getWidth(), h = source.getHeight();
		if (ax > 0 && ay > 0) {
			w = Math.min(w, h * ax / ay);
			h = Math.min(h, w * ay / ax);
		}
		Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
		int ox = intent.getIntExtra("outputX", 0), oy = intent.getIntExtra("outputY", 0);
		return ox > 0 && oy > 0 ? Bitmap.createScaledBitmap(cut, ox, oy, true) : cut;
	}

	/** The latest waiting request with one of the actions, or null. */
	private Request waitingFor(String... actions) {
		for (int i = waiting.size() - 1; i >= 0; i--) {
			if (Arrays.asList(actions).contains(waiting.get(i).intent.getAction())) {
				return waiting.get(i);
			}
		}
		return null;
	}

	/** The request's screen gets its result, as when the other app finishes. */
	private void answer(final Request request, final Intent result) {
		waiting.remove(request);
		act(new Runnable() {
			public void run() {
				shadowOf(request.screen.activity()).receiveResult(request.intent, Activity.RESULT_OK, result);
			}
		});
	}

	/** The user taps a push notification with these extras: the app's click handler on PushAgent gets it. */
	public Device push(final Map<String, String> extras) {
		return act(new Runnable() {
			public void run() {
				PushAgent.getInstance(app).deliverNotificationClick(app, new UMessage(extras));
			}
		});
	}

	/** The network is lost or comes back: the system's connectivity broadcast. */
	public Device network(final boolean connected) {
		return act(new Runnable() {
			public void run() {
				connectivity(connected);
			}
		});
	}

	/** Sets the network's state and broadcasts it, sticky as the system's is: a receiver registered later gets it too. */
	private void connectivity(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** The system's minute tick. */
	public Device tick() {
		return act(new Runnable() {
			public void run() {
				app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			}
		});
	}

	/** Lets the app run for that long (its pollers and threads), its clock going with the wall's. */
	public Device waitFor(long millis) {
		long last = System.currentTimeMillis(), end = last + millis;
		while (System.currentTimeMillis() < end) {
			try {
				Thread.sleep(Math.min(50, Math.max(1, end - System.currentTimeMillis())));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
			final long now = System.currentTimeMillis(), passed = now - last;
			last = now;
			run(new Runnable() {
				public void run() {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(passed));
				}
			});
		}
		settle();
		return this;
	}

	/** Runs an action on the app as a person's would be, then lets the app answer. */
	public Device act(Runnable action) {
		run(action);
		settle();
		return this;
	}

	/** Runs an action on the app, taking a System.exit in it as the process ending. */
	private void run(Runnable action) {
		try {
			action.run();
		} catch (RuntimeException e) {
			if (!isExit(e)) {
				throw e;
			}
			processEnded();
		}
	}

	/** The resumed activity and the texts it shows, one a line, with the id names of their views. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		Activity top = current();
		if (top == null) {
			return "(the app is not running)\n";
		}
		out.append("screen ").append(top.getClass().getName()).append('\n');
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			out.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		for (int i = Math.min(notificationsSeen, notifications.size()); i < notifications.size(); i++) {
			out.append("  notification: ").append(notifications.get(i).extras.getCharSequence(Notification.EXTRA_TITLE))
					.append(": ").append(notifications.get(i).extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
		}
		notificationsSeen = notifications.size();
		listed.clear();
		dump(top.getWindow().getDecorView(), out);
		Dialog dialog = showingDialog();
		if (dialog != null && dialog.getWindow() != null) {
			out.append("dialog ").append(dialog.getClass().getName()).append('\n');
			dump(dialog.getWindow().getDecorView(), out);
		}
		PopupWindow popup = showingPopup();
		if (popup != null) {
			out.append("popup ").append(popup.getClass().getName()).append('\n');
			dump(popup.getContentView(), out);
		}
		return out.toString();
	}

	/** A PNG of the top window (the showing dialog's or popup's, if one shows). */
	public void shot(File file) throws Exception {
		Dialog dialog = showingDialog();
		PopupWindow popup = showingPopup();
		if (dialog == null && popup == null && current() == null) {
			throw new AssertionError("the app is not running");
		}
		View root = dialog != null && dialog.getWindow() != null ? dialog.getWindow().getDecorView()
				: popup != null ? popup.getContentView().getRootView()
				: current().getWindow().getDecorView().getRootView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		if (file.getAbsoluteFile().getParentFile() != null) {
			file.getAbsoluteFile().getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Idles the app until its background work has answered and no activity is waiting to start. */
	public void settle() {
		for (int round = 0; round < 50; round++) {
			idle();
			if (!follow()) {
				break;
			}
		}
		report();
	}

	/** Tells ActivityManager what runs: the app's process and task, and the home screen's task. */
	private void report() {
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
		processes.add(new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":push", android.os.Process.myPid(),
				new String[] { app.getPackageName() }));
		if (!stack.isEmpty() || !services.isEmpty()) {
			processes.add(new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(),
					new String[] { app.getPackageName() }));
		}
		if (!stack.isEmpty()) {
			tasks.add(task(stack.peekLast().activity().getComponentName(), stack.peek().activity().getComponentName()));
		}
		ComponentName home = new ComponentName("com.android.launcher", "com.android.launcher2.Launcher");
		tasks.add(task(home, home));
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(processes);
		shadowOf(am).setTasks(tasks);
	}

	private static ActivityManager.RunningTaskInfo task(ComponentName base, ComponentName top) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = base;
		task.topActivity = top;
		return task;
	}

	private void idle() {
		long end = System.currentTimeMillis() + 20000;
		int quiet = 0;
		while (System.currentTimeMillis() < end && quiet < 5) {
			try {
				shadowOf(Looper.getMainLooper()).idle();
				// Let short delays the app posts (animations, splash waits) pass.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			} catch (RuntimeException e) {
				if (!isExit(e)) {
					throw e;
				}
				processEnded();
			}
			ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || ImageCache.isLoading();
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/**
	 * Starts the activities and services that the app asked for, stops the services it stopped,
	 * and closes finished activities; true if anything changed.
	 */
	private boolean follow() {
		boolean changed = false;
		ShadowActivity.IntentForResult next = nextStarted();
		if (next != null) {
			open(next.intent, next.requestCode);
			return true;
		}
		Intent service = shadowOf(app).getNextStartedService();
		if (service != null) {
			startService(service);
			return true;
		}
		Intent stopped = shadowOf(app).getNextStoppedService();
		if (stopped != null && services.containsKey(stopped.getComponent())) {
			services.remove(stopped.getComponent()).destroy();
			return true;
		}
		Iterator<Screen> it = stack.iterator();
		List<Screen> finished = new ArrayList<Screen>();
		while (it.hasNext()) {
			Screen screen = it.next();
			if (screen.activity().isFinishing() || screen.activity().isDestroyed()) {
				finished.add(screen);
			}
		}
		for (Screen screen : finished) {
			boolean wasTop = screen == stack.peek();
			stack.remove(screen);
			close(screen);
			changed = true;
			if (wasTop && !stack.isEmpty()) {
				Screen below = stack.peek();
				ShadowActivity shadow = shadowOf(screen.activity());
				if (screen.requestCode >= 0) {
					shadowOf(below.activity()).receiveResult(screen.intent, shadow.getResultCode(),
							shadow.getResultIntent());
				}
				resume(below);
			}
		}
		if (changed && stack.isEmpty()) {
			ended = true;
		}
		return changed;
	}

	/** The next activity start the app asked for (Robolectric keeps each start in two lists). */
	private ShadowActivity.IntentForResult nextStarted() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		int requestCode = -1;
		if (!stack.isEmpty()) {
			ShadowActivity.IntentForResult forResult = shadowOf(stack.peek().activity()).getNextStartedActivityForResult();
			if (forResult != null) {
				requestCode = forResult.requestCode;
			}
		}
		return new ShadowActivity.IntentForResult(intent, requestCode, null);
	}

	private void startService(Intent intent) {
		ServiceController<? extends Service> controller = services.get(intent.getComponent());
		try {
			if (controller == null) {
				Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
				controller = Robolectric.buildService(cls, intent).create();
				services.put(intent.getComponent(), controller);
			}
			controller.withIntent(intent).startCommand(0, services.size());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		} catch (RuntimeException e) {
			if (!isExit(e)) {
				throw e;
			}
			processEnded();
		}
	}

	private void open(Intent intent, int requestCode) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			System.out.println("device: no screen for " + intent);
			outside.add(intent);
			if (requestCode >= 0 && !stack.isEmpty()) {
				waiting.add(new Request(stack.peek(), intent));
			}
			return;
		}
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		int flags = intent.getFlags();
		if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			while (!stack.isEmpty()) {
				close(stack.pop());
			}
		} else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && contains(cls)) {
			while (stack.peek().activity().getClass() != cls) {
				close(stack.pop());
			}
			Screen same = stack.peek();
			try {
				same.controller.newIntent(intent);
			} catch (RuntimeException e) {
				if (!isExit(e)) {
					throw e;
				}
				processEnded();
				return;
			}
			resume(same);
			return;
		}
		Screen below = stack.peek();
		if (below != null) {
			try {
				below.controller.pause().stop();
			} catch (RuntimeException e) {
				if (!isExit(e)) {
					throw e;
				}
			}
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		stack.push(new Screen(controller, intent, requestCode));
		try {
			controller.setup();
		} catch (RuntimeException e) {
			if (!isExit(e)) {
				throw e;
			}
			processEnded();
		}
	}

	private boolean contains(Class<?> cls) {
		for (Screen screen : stack) {
			if (screen.activity().getClass() == cls) {
				return true;
			}
		}
		return false;
	}

	private void resume(Screen screen) {
		try {
			if (!screen.activity().isFinishing()) {
				screen.controller.restart().resume();
			}
		} catch (RuntimeException e) {
			if (!isExit(e)) {
				throw e;
			}
			processEnded();
		}
	}

	private void close(final Screen screen) {
		waiting.removeIf(request -> request.screen == screen);
		try {
			screen.controller.pause().stop().destroy();
		} catch (RuntimeException e) {
			if (!isExit(e)) {
				System.out.println("device: " + screen.activity().getClass().getSimpleName() + " closing: " + e);
			}
		}
	}

	/**
	 * The process ended: its activities are gone. As Android does, the activity that the app had
	 * started last comes up in a new process; with none, the app has ended.
	 */
	private void processEnded() {
		ShadowActivity.IntentForResult next = nextStarted();
		Intent pending = next == null ? null : next.intent;
		for (ServiceController<? extends Service> service : services.values()) {
			try {
				service.destroy();
			} catch (RuntimeException e) {
				System.out.println("device: service closing: " + e);
			}
		}
		services.clear();
		stack.clear();
		waiting.clear();
		System.out.println("device: the app's process ended");
		if (pending == null) {
			ended = true;
		} else {
			open(pending, -1);
		}
	}

	private static boolean isExit(Throwable e) {
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (t instanceof ProcessEnded) {
				return true;
			}
		}
		return false;
	}

	private Dialog showingDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private PopupWindow showingPopup() {
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		return popup != null && popup.isShowing() ? popup : null;
	}

	/**
	 * The view with that id name, or else whose shown text or hint is that name (in a showing
	 * dialog or popup first); #N is the N-th view the last screen listed.
	 */
	public View find(String name) {
		if (name.matches("#\\d+")) {
			int n = Integer.parseInt(name.substring(1));
			if (n < 1 || n > listed.size() || !listed.get(n - 1).isShown()) {
				throw new AssertionError("no view " + name + " on\n" + screen());
			}
			return listed.get(n - 1);
		}
		List<View> roots = new ArrayList<View>();
		Dialog dialog = showingDialog();
		if (dialog != null && dialog.getWindow() != null) {
			roots.add(dialog.getWindow().getDecorView());
		}
		PopupWindow popup = showingPopup();
		if (popup != null) {
			roots.add(popup.getContentView());
		}
		if (current() != null) {
			roots.add(current().getWindow().getDecorView());
		}
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		for (View root : roots) {
			View found = id == 0 ? null : visible(root, id);
			if (found == null) {
				found = byText(root, name);
			}
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no view " + name + " on\n" + screen());
	}

	private static View visible(View view, int id) {
		if (!view.isShown()) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = visible(group.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View byText(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			if (text.equals(String.valueOf(tv.getText()).trim())
					|| (tv.getHint() != null && text.equals(tv.getHint().toString()))) {
				return view;
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = byText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A click on the view, its nearest clickable parent, or its row in a list. */
	private static void click(View view) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getParent() instanceof AdapterView && !v.hasOnClickListeners()) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
			if (v.isClickable() || v.hasOnClickListeners()) {
				v.performClick();
				return;
			}
		}
		view.performClick();
	}

	private void dump(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			String text = String.valueOf(tv.getText()).trim();
			if (text.isEmpty() && tv instanceof EditText && tv.getHint() != null) {
				text = "(" + tv.getHint() + ")";
			}
			if (!text.isEmpty()) {
				list(view, out).append(": ").append(text.replace('\n', ' ')).append('\n');
			}
		} else if (view.isClickable() || view.hasOnClickListeners() || touched(view)) {
			list(view, out).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				dump(group.getChildAt(i), out);
			}
		}
	}

	/** True if the app listens to the view's touches (a dial to turn, a page to swipe). */
	private static boolean touched(View view) {
		Object listeners = ReflectionHelpers.getField(view, "mListenerInfo");
		return listeners != null && ReflectionHelpers.getField(listeners, "mOnTouchListener") != null;
	}

	/** Numbers the view as the next one listed and writes its number, id name and class. */
	private StringBuilder list(View view, StringBuilder out) {
		listed.add(view);
		return out.append("  #").append(listed.size()).append(' ').append(idName(view))
				.append(view.getClass().getSimpleName());
	}

	private String idName(View view) {
		if (view.getId() == View.NO_ID || view.getId() < 0x7f000000) {
			return "";
		}
		try {
			return "[" + app.getResources().getResourceEntryName(view.getId()) + "] ";
		} catch (RuntimeException e) {
			return "";
		}
	}
}
