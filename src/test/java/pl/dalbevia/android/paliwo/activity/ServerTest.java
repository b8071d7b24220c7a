package pl.dalbevia.android.paliwo.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import pl.dalbevia.paliwo.server.PaliwoServer;

/** Screens under Robolectric against the stand-in API server, started on a free port. */
@RunWith(ServerTest.Runner.class)
public abstract class ServerTest {

	/** Leaves Hessian to one class loader, so that its serializers are not loaded twice. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("com.caucho.").build();
		}
	}

	protected PaliwoServer server;
	private final PausedExecutorService executor = new PausedExecutorService();

	@Before
	public void startServer() throws Exception {
		server = PaliwoServer.start(0);
		System.setProperty("paliwo.api.url", server.getUrl());
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	@After
	public void stopServer() {
		server.stop();
		executor.shutdown();
	}

	/** Lets the main thread catch up: posted work, layout. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Runs the API calls started so far and delivers their results. */
	protected void runTasks() {
		executor.runAll();
		idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
