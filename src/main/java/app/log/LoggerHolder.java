/*
 * Keeps one shared Logger, set to a DefaultLogger when the class loads.
 */
package app.log;

public abstract class LoggerHolder {
   private static Logger logger = new DefaultLogger();

   public static Logger getLogger() {
      return logger;
   }
}
