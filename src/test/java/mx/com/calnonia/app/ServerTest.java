package mx.com.calnonia.app;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import mx.com.calnonia.stub.StubServer;

/** Tests on a copy of the stand-in server's sample data: one server a class, a fresh process a test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected static File data;
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		data = TestHost.sampleData("server");
		server = TestHost.startServer(data);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void fresh() throws Exception {
		TestHost.pointAt(server);
		TestHost.freshProcess();
	}
}
