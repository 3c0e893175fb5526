/*
 * Gives the program one shared Log4j logger under two field names, plus helpers that turn a
 * throwable's stack trace into text and that add a file to the log's outputs at run time.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Path;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.layout.PatternLayout;

/**
 * The program's log: one logger under two names.
 */
public final class AppLog {

	public static final Logger LOG = LogManager.getLogger("unnamed");

	/**
	 * Same instance as LOG, so both names write to one logger.
	 */
	public static final Logger logger = LOG;

	private AppLog() {
	}

	/**
	 * @return the stack trace of the throwable as text
	 */
	public static String stackTrace(Throwable t) {
		StringWriter out = new StringWriter();
		t.printStackTrace(new PrintWriter(out));
		return out.toString();
	}

	/**
	 * @return the stack trace of the throwable as text
	 */
	public static String format(Throwable t) {
		return stackTrace(t);
	}

	/**
	 * Also send the log to the file of that name in the folder.
	 */
	public static void logPath(Path dir, String name) {
		if (dir == null) {
			return;
		}
		String file = dir.resolve(name).toString();
		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		Configuration config = context.getConfiguration();
		// The appender is named by the full file path, so a second call for the same file returns
		// here and the file never gets each line twice.
		if (config.getAppender(file) != null) {
			return;
		}
		FileAppender appender = FileAppender.newBuilder().setName(file).withFileName(file)
				.setLayout(PatternLayout.createDefaultLayout(config)).setConfiguration(config).build();
		appender.start();
		config.addAppender(appender);
		// Null level and filter attach the appender to the root logger for every event;
		// updateLoggers then makes existing loggers use the changed configuration.
		config.getRootLogger().addAppender(appender, null, null);
		context.updateLoggers();
	}
}
