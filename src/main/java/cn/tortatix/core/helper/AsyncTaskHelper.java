/*
 * Spring service that runs each submitted task on one shared cached pool of daemon threads named
 * async-task. execute returns at once, and getInstance fetches the bean through BeanLoader.
 */
package cn.tortatix.core.helper;

import cn.tortatix.core.util.BeanLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.stereotype.Service;

@Service
public class AsyncTaskHelper {

	// 后台线程不阻止进程退出
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "async-task");
		thread.setDaemon(true);
		return thread;
	});

	public static AsyncTaskHelper getInstance() {
		return BeanLoader.getBean(AsyncTaskHelper.class);
	}

	public void execute(Runnable task) {
		pool.execute(task);
	}
}
