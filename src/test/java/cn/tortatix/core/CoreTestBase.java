/*
 * Every subclass shares one Spring context, an in-memory Mongo server and a local HTTP server from
 * WeixinServer. Both servers listen on random ports, and their addresses reach the context through
 * system properties.
 */
package cn.tortatix.core;

import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.BeforeClass;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.data.mongodb.core.MongoTemplate;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import weixin.WeixinServer;

/**
 * Starts mongo-java-server and the WeChat stand-in once on 127.0.0.1, points the library at them
 * and loads its own Spring context; every test starts on an empty database.
 */
public abstract class CoreTestBase {

	protected static ClassPathXmlApplicationContext context;

	protected static MongoTemplate mongo;

	protected static WeixinServer weixin;

	@BeforeClass
	public static synchronized void startContext() {
		// The static context outlives each test class, so only the first class to run starts the
		// servers; synchronized guards this check.
		if (context != null) {
			return;
		}
		MongoServer mongoServer = new MongoServer(new MemoryBackend());
		// Port 0 lets the system choose a free port, which is read back from getLocalAddress.
		mongoServer.bind("127.0.0.1", 0);
		InetSocketAddress address = mongoServer.getLocalAddress();
		weixin = WeixinServer.start();
		// All four properties are set before the context is created, so it sees these values while
		// it starts up.
		System.setProperty("mongo.host", "127.0.0.1");
		System.setProperty("mongo.port", String.valueOf(address.getPort()));
		System.setProperty("WEIXIN_API", weixin.getBaseUrl());
		System.setProperty("WEIXIN_PAY_API", weixin.getBaseUrl());
		context = new ClassPathXmlApplicationContext("applicationContext-core.xml");
		mongo = context.getBean(MongoTemplate.class);
	}

	@Before
	public void emptyDatabase() {
		mongo.getDb().dropDatabase();
	}
}
