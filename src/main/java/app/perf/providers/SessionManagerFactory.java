package app.perf.providers;

import com.google.firebase.perf.session.SessionManager;

/**
 * Factory for the SessionManager singleton the component returns; get() asks the
 * component every time.
 */
public final class SessionManagerFactory implements dagger.internal.Factory {
   private final PerfComponent component;

   public SessionManagerFactory(PerfComponent component) {
      this.component = component;
   }

   public static SessionManagerFactory create(PerfComponent component) {
      return new SessionManagerFactory(component);
   }

   /**
    * The value goes through checkNotNull.
    */
   public static SessionManager provideSessionManager(PerfComponent component) {
      return dagger.internal.Preconditions.checkNotNull(component.getSessionManager(), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public SessionManager get() {
      return provideSessionManager(this.component);
   }
}
