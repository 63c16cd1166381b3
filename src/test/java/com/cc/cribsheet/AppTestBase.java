package com.cc.cribsheet;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.cc.cribsheet.model.factory.DataStore;
import com.cc.cribsheet.model.vo.UserInfoVO;
import com.cc.cribsheet.ws.Agent;

import contentserver.ContentServer;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app under Robolectric against the content server's replacement, started once on a
 * free loopback port and reached through the JVM's proxy settings, as a run of the app is.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void setUpHost() throws Exception {
		if (ContentServer.getPort() < 0) {
			ContentServer.start(0);
		}
		String port = String.valueOf(ContentServer.getPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("twitter4j.http.proxyHost", "127.0.0.1");
		// twitter4j signs in over https: the Twitter stand-in takes its proxy tunnel.
		System.setProperty("twitter4j.http.proxyPort", String.valueOf(ContentServer.TwitterApi.proxyPort()));
		javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(ContentServer.TwitterApi.clientSockets());
		// The host's part for an app of this era: execute() runs on the thread pool.
		AsyncTask.setDefaultExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Chooses a sponsor the way the demo viewer leaves it: its configuration written, the demo
	 * sponsor marked selected.
	 */
	protected static void selectSponsor(String theUsername) {
		ApplicationInfo.initialize(org.robolectric.RuntimeEnvironment.getApplication());
		UserInfoVO info = new UserInfoVO();
		info.setUserName(theUsername);
		info.setDisplayName(theUsername);
		info.setTintColor("336699");
		ApplicationInfo.getAppInfoInstance().editPList(info);
		new DataStore(org.robolectric.RuntimeEnvironment.getApplication()).setSelectedDemoSponcor(true);
	}

	/** Idles the main looper until the condition holds, for at most 20 seconds. */
	protected static void waitUntil(Callable<Boolean> theCondition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (theCondition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Runs the agent and waits until it has finished and its progress is delivered. */
	protected static void download(final Agent theAgent) throws Exception {
		theAgent.execute();
		waitUntil(() -> theAgent.getStatus() == AsyncTask.Status.FINISHED);
	}

	/**
	 * Stops the image loader, a task of the process, and waits for the other tasks a test started:
	 * none reports back into the next test.
	 */
	@After
	public void finishTasks() throws Exception {
		ImageLoaderManager loader = ImageLoaderManager.getManager();
		if (loader != null) {
			loader.stopLoading();
		}
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
	}
}
