package app.perf.providers;

import com.google.firebase.perf.config.RemoteConfigManager;

/**
 * Factory for the RemoteConfigManager singleton the component returns; get() asks the
 * component every time.
 */
public final class RemoteConfigManagerFactory implements dagger.internal.Factory {
   private final PerfComponent component;

   public RemoteConfigManagerFactory(PerfComponent component) {
      this.component = component;
   }

   public static RemoteConfigManagerFactory create(PerfComponent component) {
      return new RemoteConfigManagerFactory(component);
   }

   /**
    * The value goes through checkNotNull.
    */
   public static RemoteConfigManager provideRemoteConfigManager(PerfComponent component) {
      return dagger.internal.Preconditions.checkNotNull(component.getRemoteConfigManager(), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public RemoteConfigManager get() {
      return provideRemoteConfigManager(this.component);
   }
}
