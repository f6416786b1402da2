package com.calvetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calvetra.activity.homeactivity.LoginActivty;
import com.calvetra.activity.homeactivity.RegisterActivity;
import com.calvetra.activity.userinfoactivity.UserInfoModifyActivity;
import com.calvetra.activity.userinfoactivity.UserSetPwdActivity;
import com.calvetra.stubserver.ShopServer;
import com.calvetra.tools.ConstUtil;
import com.calvetra.utils.httputils.XUtilsHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the shop stand-in (stubs/server) runs once per test JVM on 127.0.0.1:80/443, the
 * app's server settings point at it, and every test starts on fresh seed data, as a guest with the screens' static
 * flags cleared, and ends once the answers to its requests have reached its own screens. Hooks: ShopServer's statics
 * (lastSmsCode, markPaid, markShipped, dropSessions).
 */
@RunWith(ShopTestBase.Runner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class ShopTestBase {
	/** A RobolectricTestRunner that leaves the server to the JVM's class loader: one instance for all sandboxes. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError { super(testClass); }

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// The stub server's package is left to the JVM's class loader, so every sandbox shares
			// one server and its statics.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("com.calvetra.stubserver").build();
		}
	}

	@BeforeClass
	public static void startShop() throws Exception {
		ShopServer.start();
	}

	@Before
	public void freshShop() {
		ShopServer.reset();
		// Tests change these statics (e.g. to a dead port), so each test sets them back.
		ConstUtil.HTTP_SERVER = "http://127.0.0.1/appapi/?url=";
		ConstUtil.HTTP_IMAGE = "http://127.0.0.1";
		ConstUtil.HTTP_SERVER_FOR_IMAGE = "http://127.0.0.1/";
		// The screens' static flags outlive a test, so each one starts with them cleared.
		LoginActivty.isFlag = false;
		LoginActivty.login_flag = false;
		RegisterActivity.register_flag = false;
		UserSetPwdActivity.flag = false;
		UserInfoModifyActivity.modify_flag = false;
		cn.jpush.android.api.JPushInterface.setAlias(RuntimeEnvironment.getApplication(), null, null);
	}

	/**
	 * Waits until XUtilsHttp's one request thread has answered what this test asked, and runs the answers (and the
	 * requests they make) here. Else an answer reaches the next test's app: a user or a session from here stored there,
	 * or a late call to the server after its reset.
	 */
	@After
	public void answerRequestsInFlight() throws Exception {
		// The private executor is read by reflection.
		Field executor = XUtilsHttp.class.getDeclaredField("EXECUTOR");
		executor.setAccessible(true);
		ExecutorService requests = (ExecutorService) executor.get(null);
		waitFor("the answers to the requests in flight", () -> {
			try {
				// An empty task finishes only after the tasks queued before it, on XUtilsHttp's
				// single request thread.
				requests.submit(() -> { }).get();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			// The answers can start new requests, so this repeats until both the thread and the
			// main looper are idle.
			return shadowOf(Looper.getMainLooper()).isIdle();
		});
	}

	/**
	 * Runs the main looper, its clock kept near real time, until cond holds; fails after timeoutMs.
	 * Requests run on a worker thread and post their answer to the main looper.
	 */
	public static void waitFor(String what, long timeoutMs, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Moves the looper's clock 50 ms, then sleeps 50 real ms, so posted delays and real
			// work keep pace. The condition is checked at least once, even with a timeout of 0.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (cond.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
	}

	public static void waitFor(String what, BooleanSupplier cond) { waitFor(what, 10000, cond); }

	/** Starts the activity the intent names, as the system would: created, started, resumed and shown. */
	@SuppressWarnings("unchecked")
	public static <A extends Activity> A start(Intent intent) {
		try {
			Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
			// setup creates, starts, resumes and shows the activity.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the app starts another activity (from any screen), then starts it. */
	public static <A extends Activity> A next(Activity from, long timeoutMs) {
		Intent[] started = new Intent[1];
		waitFor("an activity started from " + from.getClass().getSimpleName(), timeoutMs,
				() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return start(started[0]);
	}

	/** Signs the ready user in as LoginActivty stores it (session, user, stored phone and password). */
	public static com.calvetra.entity.DataEntity signIn() {
		String body = ShopServer.call("/user/signin", "{\"name\":\"13800138000\",\"password\":\"123456\"}");
		com.calvetra.entity.DataEntity entity = new com.google.gson.Gson().fromJson(
				com.google.gson.JsonParser.parseString(body).getAsJsonObject().get("data"), com.calvetra.entity.DataEntity.class);
		// Stores the phone and password the way the login screen does, so a later silent sign-in
		// can use them.
		com.calvetra.tools.DbTools.getInstance(RuntimeEnvironment.getApplication()).setString("uname", "13800138000");
		com.calvetra.tools.DbTools.getInstance(RuntimeEnvironment.getApplication()).setString("pwd", "123456");
		entity.getUser().setPassword("123456");
		com.calvetra.tools.UserInfo.setSession(entity.getSession());
		com.calvetra.tools.UserInfo.setLoginBackVo(entity.getUser());
		return entity;
	}

	/** The server's envelope for a call with the signed-in session: what it now holds, e.g. server("/cart/list"). */
	public static com.google.gson.JsonObject server(String path) { return server(path, ""); }

	/** The same with further JSON members after the session (e.g. "\"goods_id\":\"4\""): makes or reads server data. */
	public static com.google.gson.JsonObject server(String path, String fields) {
		String session = new com.google.gson.Gson().toJson(com.calvetra.tools.UserInfo.getSession());
		// An empty `fields` sends the session only; otherwise the fields follow it after a comma.
		String body = ShopServer.call(path, "{\"session\":" + session + (fields.isEmpty() ? "" : "," + fields) + "}");
		return com.google.gson.JsonParser.parseString(body).getAsJsonObject();
	}
}
